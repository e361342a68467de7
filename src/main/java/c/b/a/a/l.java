package c.b.a.a;

/**
 * Generated styleable attribute arrays and the index constants into them.
 */
public final class l {
    /**
     * Index constants, each a position inside one of the arrays below. They are assigned in the
     * static block, not at the declaration, so they are not compile-time constants: other classes
     * read them at run time, and they cannot be switch case labels. Many share a value, such as C,
     * C0, A0 and B1 all being 0, because each counts from zero within its own array.
     */
    public static final int A;
    public static final int A0;
    public static final int A2;
    public static final int B1;
    public static final int B2;
    public static final int C;
    public static final int C0;
    public static final int C1;
    public static final int C2;
    public static final int D;
    public static final int D0;
    public static final int D2;
    public static final int E;
    public static final int E1;
    public static final int E2;
    public static final int F;
    public static final int F0;
    public static final int F1;
    public static final int F2;
    public static final int G;
    public static final int G0;
    public static final int G2;
    public static final int H;
    public static final int H0;
    public static final int H1;
    public static final int H2;
    public static final int I;
    public static final int I1;
    public static final int I2;
    public static final int J;
    public static final int J0;
    public static final int J1;
    public static final int J2;
    public static final int K;
    public static final int K0;
    public static final int K2;
    public static final int L;
    public static final int L0;
    public static final int L1;
    public static final int L2;
    public static final int M;
    public static final int M0;
    public static final int M2;
    public static final int N;
    public static final int N0;
    public static final int N1;
    public static final int N2;
    public static final int O;
    public static final int O0;
    public static final int O1;
    public static final int O2;
    public static final int P;
    public static final int P0;
    public static final int P1;
    public static final int P2;
    public static final int Q;
    public static final int Q0;
    public static final int Q1;
    public static final int Q2;
    public static final int R;
    public static final int R0;
    public static final int R1;
    public static final int R2;
    public static final int S;
    public static final int S0;
    public static final int S1;
    public static final int S2;
    public static final int T;
    public static final int T0;
    public static final int T1;
    public static final int T2;
    public static final int U;
    public static final int U0;
    public static final int U1;
    public static final int U2;
    public static final int V;
    public static final int V0;
    public static final int V1;
    public static final int V2;
    public static final int W;
    public static final int W0;
    public static final int W1;
    public static final int W2;
    public static final int X;
    public static final int X0;
    public static final int X2;
    public static final int Y;
    public static final int Y0;
    public static final int Y1;
    public static final int Y2;
    public static final int Z;
    public static final int Z0;
    public static final int Z1;
    public static final int Z2;
    public static final int a0;
    public static final int a1;
    public static final int a2;
    public static final int a3;
    public static final int b;
    public static final int b0;
    public static final int b2;
    public static final int b3;
    public static final int c;
    public static final int c0;
    public static final int c1;
    public static final int c2;
    public static final int c3;
    public static final int d0;
    public static final int d1;
    public static final int d2;
    public static final int d3;
    public static final int e;
    public static final int e0;
    public static final int e1;
    public static final int e3;
    public static final int f;
    public static final int f0;
    public static final int f1;
    public static final int f2;
    public static final int f3;
    public static final int g;
    public static final int g0;
    public static final int g1;
    public static final int g2;
    public static final int g3;
    public static final int h;
    public static final int h0;
    public static final int h1;
    public static final int h2;
    public static final int h3;
    public static final int i;
    public static final int i0;
    public static final int i1;
    public static final int i2;
    public static final int i3;
    public static final int j;
    public static final int j0;
    public static final int j1;
    public static final int j2;
    public static final int j3;
    public static final int k;
    public static final int k0;
    public static final int k2;
    public static final int k3;
    public static final int l;
    public static final int l0;
    public static final int l1;
    public static final int l2;
    public static final int l3;
    public static final int m;
    public static final int m0;
    public static final int m1;
    public static final int m2;
    public static final int m3;
    public static final int n;
    public static final int n0;
    public static final int n1;
    public static final int n2;
    public static final int n3;
    public static final int o;
    public static final int o0;
    public static final int o1;
    public static final int o2;
    public static final int o3;
    public static final int p;
    public static final int p1;
    public static final int p2;
    public static final int q0;
    public static final int q1;
    public static final int q2;
    public static final int q3;
    public static final int r;
    public static final int r0;
    public static final int r1;
    public static final int r2;
    public static final int r3;
    public static final int s;
    public static final int s0;
    public static final int s1;
    public static final int s3;
    public static final int t;
    public static final int t0;
    public static final int t1;
    public static final int t2;
    public static final int u;
    public static final int u0;
    public static final int u1;
    public static final int u2;
    public static final int v;
    public static final int v0;
    public static final int v2;
    public static final int w;
    public static final int w1;
    public static final int w2;
    public static final int x;
    public static final int x0;
    public static final int x1;
    public static final int x2;
    public static final int y;
    public static final int y0;
    public static final int y2;
    public static final int z;
    public static final int z1;
    public static final int z2;
    /**
     * final fixes only these references. The elements can still be overwritten and every reader
     * shares the same array, so the contents must be treated as read-only.
     */
    public static final int[] a;
    public static final int[] d;
    public static final int[] q;
    public static final int[] B;
    public static final int[] p0;
    public static final int[] w0;
    public static final int[] z0;
    public static final int[] B0;
    public static final int[] E0;
    public static final int[] I0;
    public static final int[] b1;
    public static final int[] k1;
    public static final int[] v1;
    public static final int[] y1;
    public static final int[] A1;
    public static final int[] D1;
    public static final int[] G1;
    public static final int[] K1;
    public static final int[] M1;
    public static final int[] X1;
    public static final int[] e2;
    public static final int[] s2;
    public static final int[] p3;

    static {
        // Every index must stay below the length of the array it is used with. The largest value
        // here, o3 = 49, fits only s2. B has 40 entries, so its positions run 0 to 39, and any
        // constant read against B must lie in that range.
        A = 9;
        A0 = 0;
        A2 = 7;
        B1 = 0;
        B2 = 8;
        C = 0;
        C0 = 0;
        C1 = 1;
        C2 = 9;
        D = 1;
        D0 = 1;
        D2 = 10;
        E = 2;
        E1 = 0;
        E2 = 11;
        F = 3;
        F0 = 0;
        F1 = 1;
        F2 = 12;
        G = 4;
        G0 = 1;
        G2 = 13;
        H = 5;
        H0 = 2;
        H1 = 0;
        H2 = 14;
        I = 6;
        I1 = 1;
        I2 = 15;
        J = 7;
        J0 = 0;
        J1 = 2;
        J2 = 16;
        K = 8;
        K0 = 1;
        K2 = 17;
        L = 9;
        L0 = 2;
        L1 = 0;
        L2 = 18;
        M = 10;
        M0 = 3;
        M2 = 19;
        N = 11;
        N0 = 4;
        N1 = 0;
        N2 = 20;
        O = 12;
        O0 = 5;
        O1 = 1;
        O2 = 21;
        P = 13;
        P0 = 6;
        P1 = 2;
        P2 = 22;
        Q = 14;
        Q0 = 7;
        Q1 = 3;
        Q2 = 23;
        R = 15;
        R0 = 8;
        R1 = 4;
        R2 = 24;
        S = 16;
        S0 = 9;
        S1 = 5;
        S2 = 25;
        T = 17;
        T0 = 10;
        T1 = 6;
        T2 = 26;
        U = 18;
        U0 = 11;
        U1 = 7;
        U2 = 27;
        V = 19;
        V0 = 12;
        V1 = 8;
        V2 = 28;
        W = 20;
        W0 = 13;
        W1 = 9;
        W2 = 29;
        X = 21;
        X0 = 14;
        X2 = 30;
        Y = 22;
        Y0 = 15;
        Y1 = 0;
        Y2 = 31;
        Z = 23;
        // Positions need not be consecutive: Y0 is 15 and Z0 is 18, and j3 is 42 and k3 is 45, so
        // the skipped positions have no named constant here. Never derive one index from its
        // neighbour.
        Z0 = 18;
        Z1 = 1;
        Z2 = 32;
        a0 = 24;
        a1 = 19;
        a2 = 2;
        a3 = 33;
        b = 0;
        b0 = 25;
        b2 = 3;
        b3 = 34;
        c = 1;
        c0 = 26;
        c1 = 1;
        c2 = 4;
        c3 = 35;
        d0 = 27;
        d1 = 2;
        d2 = 5;
        d3 = 36;
        e = 0;
        e0 = 28;
        e1 = 3;
        e3 = 37;
        f = 1;
        f0 = 29;
        f1 = 4;
        f2 = 0;
        f3 = 38;
        g = 2;
        g0 = 30;
        g1 = 5;
        g2 = 1;
        g3 = 39;
        h = 3;
        h0 = 31;
        h1 = 6;
        h2 = 2;
        h3 = 40;
        i = 4;
        i0 = 32;
        i1 = 7;
        i2 = 3;
        i3 = 41;
        j = 5;
        j0 = 33;
        j1 = 8;
        j2 = 4;
        j3 = 42;
        k = 6;
        k0 = 34;
        k2 = 5;
        k3 = 45;
        l = 7;
        l0 = 35;
        l1 = 0;
        l2 = 6;
        l3 = 46;
        m = 8;
        m0 = 37;
        m1 = 1;
        m2 = 7;
        m3 = 47;
        n = 9;
        n0 = 38;
        n1 = 2;
        n2 = 8;
        n3 = 48;
        o = 10;
        o0 = 39;
        o1 = 3;
        o2 = 9;
        o3 = 49;
        p = 11;
        p1 = 4;
        p2 = 10;
        q0 = 0;
        q1 = 5;
        q2 = 12;
        q3 = 0;
        r = 0;
        r0 = 1;
        r1 = 6;
        r2 = 14;
        r3 = 1;
        s = 1;
        s0 = 2;
        s1 = 7;
        s3 = 2;
        t = 2;
        t0 = 3;
        t1 = 8;
        t2 = 0;
        u = 3;
        u0 = 4;
        u1 = 9;
        u2 = 1;
        v = 4;
        v0 = 5;
        v2 = 2;
        w = 5;
        w1 = 0;
        w2 = 3;
        x = 6;
        x0 = 0;
        x1 = 1;
        x2 = 4;
        y = 7;
        y0 = 1;
        y2 = 5;
        z = 8;
        z1 = 0;
        z2 = 6;
        // Every array is in ascending numeric order, and each index constant names a position in
        // that order. Adding, removing or reordering an entry shifts every later position, so the
        // constants that point past it must change with it. For example, one entry inserted at the
        // front of q would move 2130903583 from index 9 to 10.
        a = new int[]{2130903467, 2130903468};
        d = new int[]{2130903101, 2130903291, 2130903380, 2130903383, 2130903385, 2130903386, 2130903389, 2130903401,
                2130903402, 2130903403, 2130903405, 2130903532};
        q = new int[]{16843840, 2130903101, 2130903112, 2130903113, 2130903114, 2130903115, 2130903117, 2130903118,
                2130903119, 2130903583, 2130903586};
        // One id can appear in several arrays at different positions: 2130903583 is index 9 in q,
        // 35 in B and 0 in A1. An index is only meaningful together with the array it was written
        // for.
        B = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903162, 2130903163, 2130903165,
                2130903167, 2130903168, 2130903169, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175,
                2130903176, 2130903177, 2130903182, 2130903183, 2130903184, 2130903186, 2130903187, 2130903188,
                2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903303, 2130903355, 2130903366,
                2130903370, 2130903572, 2130903583, 2130903586, 2130903590, 2130903686, 2130903689};
        p0 = new int[]{2130903161, 2130903178, 2130903179, 2130903180, 2130903595, 2130903596};
        w0 = new int[]{2130903110, 2130903111};
        // z0 repeats the first entry of w0 as its own one-element array, so 0 is its only valid
        // index.
        z0 = new int[]{2130903110};
        B0 = new int[]{2130903397, 2130903472};
        E0 = new int[]{16843017, 16843264, 2130903346};
        I0 = new int[]{16843191, 16843192, 16843193, 16843194, 16843237, 2130903101, 2130903102, 2130903245, 2130903291,
                2130903365, 2130903367, 2130903368, 2130903369, 2130903371, 2130903372, 2130903572, 2130903583,
                2130903586, 2130903621, 2130903622};
        b1 = new int[]{16843277, 2130903263, 2130903264, 2130903265, 2130903266, 2130903566, 2130903740, 2130903741,
                2130903742};
        k1 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903381, 2130903390, 2130903391, 2130903398,
                2130903399, 2130903403};
        v1 = new int[]{2130903148, 2130903723};
        // y1 repeats only the last entry of v1: that id is index 1 in v1 but index 0 here.
        y1 = new int[]{2130903723};
        A1 = new int[]{2130903583, 2130903586};
        D1 = new int[]{16844159, 2130903471};
        // G1 is D1 with one id placed in front, so each shared id sits one position later in G1
        // than in D1.
        G1 = new int[]{16842804, 16844159, 2130903471};
        K1 = new int[]{2130903116};
        M1 = new int[]{2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903246, 2130903247, 2130903248,
                2130903249, 2130903250};
        X1 = new int[]{16843039, 2130903072, 2130903082, 2130903098, 2130903291, 2130903527};
        e2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903336, 2130903344, 2130903661, 2130903688};
        // s2 is the longest array, with 50 entries, so its positions run 0 to 49.
        s2 = new int[]{16842906, 16843088, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132,
                2130903133, 2130903134, 2130903135, 2130903136, 2130903251, 2130903252, 2130903253, 2130903254,
                2130903255, 2130903256, 2130903295, 2130903296, 2130903297, 2130903298, 2130903299, 2130903300,
                2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903351, 2130903352,
                2130903353, 2130903354, 2130903358, 2130903359, 2130903360, 2130903361, 2130903549, 2130903550,
                2130903551, 2130903552, 2130903553, 2130903583, 2130903586, 2130903606, 2130903607, 2130903608,
                2130903609, 2130903610};
        p3 = new int[]{16842804, 2130903301, 2130903302};
    }
}
