/*
 * Inflates the news layout and calls refreshNews. refreshNews, onClick and setInstance all have
 * empty bodies, so the screen shows only what the layout file defines. setInstance exists so
 * BottomNavManager can call it alongside the other fragments.
 */
package com.privera.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.privera.protector.R;

public class NewsFragment extends Fragment implements View.OnClickListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_news, container, false);
    RelativeLayout parentLayout = rootView.findViewById(R.id.parent_block);
    refreshNews();
    return rootView;
  }

  @Override
  public void onClick(View v) {}

  public static void setInstance(NewsFragment instance) {}

  public void refreshNews() {}
}
