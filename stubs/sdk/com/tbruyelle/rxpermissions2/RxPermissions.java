// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), not the library itself:
// asks for runtime permissions through the activity or fragment it was made with and reports the
// answer as an RxJava 2 Observable.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        context = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    /** The fragment must be attached. */
    public RxPermissions(Fragment fragment) {
        context = fragment.requireContext();
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Emits true at once when all the permissions are held. Otherwise a headless fragment asks the
     * system for them and emits, once, whether the user granted all of them.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        fragmentManager.beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return fragment.answer;
    }

    /**
     * Receives the system's answer through the host activity, passes it on and removes itself.
     */
    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> answer = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An interrupted request comes back with no results, which counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer.onNext(granted);
            answer.onComplete();
            requireFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
