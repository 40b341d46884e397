/*
 * Holds two kinds of fixed data and no behaviour: int constants with values from 0 to 66, and int
 * arrays of larger integer codes. Everything is public static final, so other code reads the
 * fields directly and nothing here computes a result. The constants are constant variables, so
 * javac copies their values into every class that reads them, and a changed value reaches those
 * classes only when they are recompiled. Each array lists its codes in ascending order, and a
 * code's position within its array is part of the data. Inserting, removing or reordering an entry
 * therefore shifts every later position. Because final fixes only the array reference, the array
 * elements are state shared by every reader.
 */
package app.theme;

/**
 * Attribute index constants and styleable attribute arrays used when reading themed view attributes.
 */
public final class ThemeAttrs {

    /**
     * Constants are declared in name order, not value order, so neighbouring lines seldom hold
     * neighbouring values. A0 through Z0 form one run where each value is 5 plus the letter's
     * place counted from A as 0, so ATTR_J0 is 5 + 9 = 14 and ATTR_Z0 is 30.
     */
    public static final int ATTR_A0 = 5;
    /**
     * A2 through P2 run from 1 to 16 in letter order, then Q2, R2 and S2 jump to 19, 20 and 21, so
     * no constant from A2 to S2 holds 17 or 18. U2, V2, W2, Y2 and Z2 restart from 0.
     */
    public static final int ATTR_A2 = 1;
    /**
     * A3, B3 and C3 take 8, 9 and 10, and the lowercase run a3 = 3 through f3 = 9 overlaps them,
     * so ATTR_A3 and ATTR_e3 are both 8. The name alone does not tell which value a constant
     * carries, so read the initializer.
     */
    public static final int ATTR_A3 = 8;
    /**
     * A4 through H4 run from 2 to 9 and M4 through V4 run from 0 to 9, so ATTR_C4 and ATTR_Q4 are
     * both 4. Equal values under different names are still separate constants, and changing one
     * leaves the other as it is.
     */
    public static final int ATTR_A4 = 2;
    /**
     * A5 through E5, 21 to 25, follow on from the lowercase run f5 = 0 through z5 = 20, so f5 to
     * z5 and then A5 to E5 cover 0 to 25 without a hole. The separate run G5 through S5 starts at
     * 0 but skips 11 and 13: Q5 is 10, R5 is 12 and S5 is 14.
     */
    public static final int ATTR_A5 = 21;
    /**
     * A6 through Z6 take 30 to 55, continuing the lowercase series a6 = 4 through z6 = 29. After
     * Z6 the series continues with a7 = 56 and then b7 = 59 through i7 = 66, so no constant in it
     * holds 57 or 58.
     */
    public static final int ATTR_A6 = 30;
    public static final int ATTR_B0 = 6;
    public static final int ATTR_B2 = 2;
    public static final int ATTR_B3 = 9;
    public static final int ATTR_B4 = 3;
    public static final int ATTR_B5 = 22;
    public static final int ATTR_B6 = 31;
    public static final int ATTR_C0 = 7;
    public static final int ATTR_C2 = 3;
    public static final int ATTR_C3 = 10;
    public static final int ATTR_C4 = 4;
    public static final int ATTR_C5 = 23;
    public static final int ATTR_C6 = 32;
    public static final int ATTR_D0 = 8;
    public static final int ATTR_D2 = 4;
    public static final int ATTR_D4 = 5;
    public static final int ATTR_D5 = 24;
    public static final int ATTR_D6 = 33;
    public static final int ATTR_E0 = 9;
    public static final int ATTR_E2 = 5;
    public static final int ATTR_E4 = 6;
    public static final int ATTR_E5 = 25;
    public static final int ATTR_E6 = 34;
    /**
     * F through Q carry 0 to 11 in letter order, so ATTR_K is 5. V through Z restart at 0, so
     * ATTR_Z is 4.
     */
    public static final int ATTR_F = 0;
    public static final int ATTR_F0 = 10;
    public static final int ATTR_F2 = 6;
    public static final int ATTR_F4 = 7;
    public static final int ATTR_F6 = 35;
    public static final int ATTR_G = 1;
    public static final int ATTR_G0 = 11;
    public static final int ATTR_G2 = 7;
    public static final int ATTR_G3 = 0;
    public static final int ATTR_G4 = 8;
    public static final int ATTR_G5 = 0;
    public static final int ATTR_G6 = 36;
    public static final int ATTR_H = 2;
    public static final int ATTR_H0 = 12;
    /**
     * H1 is 0 and I1 through L1 continue at 2 to 5, so this run has no constant with value 1. N1
     * and O1 restart at 0 and 1, as do R1 and W1 at 0.
     */
    public static final int ATTR_H1 = 0;
    public static final int ATTR_H2 = 8;
    public static final int ATTR_H3 = 1;
    public static final int ATTR_H4 = 9;
    public static final int ATTR_H5 = 1;
    public static final int ATTR_H6 = 37;
    public static final int ATTR_I = 3;
    public static final int ATTR_I0 = 13;
    public static final int ATTR_I1 = 2;
    public static final int ATTR_I2 = 9;
    public static final int ATTR_I5 = 2;
    public static final int ATTR_I6 = 38;
    public static final int ATTR_J = 4;
    public static final int ATTR_J0 = 14;
    public static final int ATTR_J1 = 3;
    public static final int ATTR_J2 = 10;
    public static final int ATTR_J3 = 0;
    public static final int ATTR_J5 = 3;
    public static final int ATTR_J6 = 39;
    public static final int ATTR_K = 5;
    public static final int ATTR_K0 = 15;
    public static final int ATTR_K1 = 4;
    public static final int ATTR_K2 = 11;
    public static final int ATTR_K3 = 1;
    public static final int ATTR_K5 = 4;
    public static final int ATTR_K6 = 40;
    public static final int ATTR_L = 6;
    public static final int ATTR_L0 = 16;
    public static final int ATTR_L1 = 5;
    public static final int ATTR_L2 = 12;
    public static final int ATTR_L5 = 5;
    public static final int ATTR_L6 = 41;
    public static final int ATTR_M = 7;
    public static final int ATTR_M0 = 17;
    public static final int ATTR_M2 = 13;
    public static final int ATTR_M4 = 0;
    public static final int ATTR_M5 = 6;
    public static final int ATTR_M6 = 42;
    public static final int ATTR_N = 8;
    public static final int ATTR_N0 = 18;
    public static final int ATTR_N1 = 0;
    public static final int ATTR_N2 = 14;
    public static final int ATTR_N3 = 0;
    public static final int ATTR_N4 = 1;
    public static final int ATTR_N5 = 7;
    public static final int ATTR_N6 = 43;
    public static final int ATTR_O = 9;
    public static final int ATTR_O0 = 19;
    public static final int ATTR_O1 = 1;
    public static final int ATTR_O2 = 15;
    public static final int ATTR_O3 = 1;
    public static final int ATTR_O4 = 2;
    public static final int ATTR_O5 = 8;
    public static final int ATTR_O6 = 44;
    public static final int ATTR_P = 10;
    public static final int ATTR_P0 = 20;
    public static final int ATTR_P2 = 16;
    public static final int ATTR_P3 = 2;
    public static final int ATTR_P4 = 3;
    public static final int ATTR_P5 = 9;
    public static final int ATTR_P6 = 45;
    public static final int ATTR_Q = 11;
    public static final int ATTR_Q0 = 21;
    public static final int ATTR_Q2 = 19;
    public static final int ATTR_Q4 = 4;
    public static final int ATTR_Q5 = 10;
    public static final int ATTR_Q6 = 46;
    public static final int ATTR_R0 = 22;
    public static final int ATTR_R1 = 0;
    public static final int ATTR_R2 = 20;
    public static final int ATTR_R3 = 0;
    public static final int ATTR_R4 = 5;
    public static final int ATTR_R5 = 12;
    public static final int ATTR_R6 = 47;
    public static final int ATTR_S0 = 23;
    public static final int ATTR_S2 = 21;
    public static final int ATTR_S3 = 1;
    public static final int ATTR_S4 = 6;
    public static final int ATTR_S5 = 14;
    public static final int ATTR_S6 = 48;
    public static final int ATTR_T0 = 24;
    public static final int ATTR_T3 = 2;
    public static final int ATTR_T4 = 7;
    public static final int ATTR_T6 = 49;
    public static final int ATTR_U0 = 25;
    public static final int ATTR_U2 = 0;
    public static final int ATTR_U4 = 8;
    public static final int ATTR_U5 = 0;
    public static final int ATTR_U6 = 50;
    public static final int ATTR_V = 0;
    public static final int ATTR_V0 = 26;
    public static final int ATTR_V2 = 1;
    public static final int ATTR_V4 = 9;
    public static final int ATTR_V6 = 51;
    public static final int ATTR_W = 1;
    public static final int ATTR_W0 = 27;
    public static final int ATTR_W1 = 0;
    public static final int ATTR_W2 = 2;
    public static final int ATTR_W5 = 0;
    public static final int ATTR_W6 = 52;
    public static final int ATTR_X = 2;
    public static final int ATTR_X0 = 28;
    public static final int ATTR_X1 = 1;
    public static final int ATTR_X5 = 1;
    public static final int ATTR_X6 = 53;
    public static final int ATTR_Y = 3;
    public static final int ATTR_Y0 = 29;
    public static final int ATTR_Y1 = 2;
    public static final int ATTR_Y2 = 1;
    public static final int ATTR_Y5 = 2;
    public static final int ATTR_Y6 = 54;
    public static final int ATTR_Z = 4;
    public static final int ATTR_Z0 = 30;
    public static final int ATTR_Z2 = 2;
    public static final int ATTR_Z5 = 3;
    public static final int ATTR_Z6 = 55;
    /**
     * a0 through p0 hold 5 to 20, the same numbers as A0 through P0, while v0 through z0 hold 0 to
     * 4. Read in the order v0, w0, x0, y0, z0, a0 and on to p0, they form one run from 0 to 20.
     */
    public static final int ATTR_a0 = 5;
    /**
     * a1 through j1 take 31 to 41, with g1 at 37 and h1 at 39, so 38 is left out. The run starts
     * one above ATTR_Z0, which is 30.
     */
    public static final int ATTR_a1 = 31;
    public static final int ATTR_a3 = 3;
    public static final int ATTR_a6 = 4;
    /**
     * ATTR_i7, 66, is the largest constant here. For 66 to be a valid array position, an array
     * needs at least 67 entries, and ATTRS_V5 has exactly 67.
     */
    public static final int ATTR_a7 = 56;
    public static final int ATTR_b0 = 6;
    public static final int ATTR_b1 = 32;
    public static final int ATTR_b3 = 4;
    public static final int ATTR_b6 = 5;
    public static final int ATTR_b7 = 59;
    public static final int ATTR_c0 = 7;
    public static final int ATTR_c1 = 33;
    /**
     * c3 is 6 and follows b3 at 4, so the run a3 = 3 through f3 = 9 has no 5. The same hole shows
     * in x3 = 4 and y3 = 6 further down, while m3 = 5 belongs to the separate run h3 = 0 through
     * q3 = 9.
     */
    public static final int ATTR_c3 = 6;
    public static final int ATTR_c6 = 6;
    public static final int ATTR_c7 = 60;
    public static final int ATTR_d0 = 8;
    public static final int ATTR_d1 = 34;
    public static final int ATTR_d3 = 7;
    public static final int ATTR_d6 = 7;
    public static final int ATTR_d7 = 61;
    public static final int ATTR_e0 = 9;
    public static final int ATTR_e1 = 35;
    public static final int ATTR_e3 = 8;
    public static final int ATTR_e6 = 8;
    public static final int ATTR_e7 = 62;
    public static final int ATTR_f0 = 10;
    public static final int ATTR_f1 = 36;
    public static final int ATTR_f3 = 9;
    public static final int ATTR_f5 = 0;
    public static final int ATTR_f6 = 9;
    public static final int ATTR_f7 = 63;
    public static final int ATTR_g0 = 11;
    public static final int ATTR_g1 = 37;
    public static final int ATTR_g5 = 1;
    public static final int ATTR_g6 = 10;
    public static final int ATTR_g7 = 64;
    public static final int ATTR_h0 = 12;
    public static final int ATTR_h1 = 39;
    public static final int ATTR_h3 = 0;
    public static final int ATTR_h5 = 2;
    public static final int ATTR_h6 = 11;
    public static final int ATTR_h7 = 65;
    public static final int ATTR_i0 = 13;
    public static final int ATTR_i1 = 40;
    public static final int ATTR_i3 = 1;
    public static final int ATTR_i5 = 3;
    public static final int ATTR_i6 = 12;
    public static final int ATTR_i7 = 66;
    public static final int ATTR_j0 = 14;
    public static final int ATTR_j1 = 41;
    public static final int ATTR_j3 = 2;
    public static final int ATTR_j5 = 4;
    public static final int ATTR_j6 = 13;
    public static final int ATTR_k0 = 15;
    public static final int ATTR_k3 = 3;
    public static final int ATTR_k5 = 5;
    public static final int ATTR_k6 = 14;
    /**
     * k7, l7 and m7 restart at 0, 1 and 2. They share a suffix with the a7 to i7 run, whose
     * smallest value is 56, but not its numbering.
     */
    public static final int ATTR_k7 = 0;
    /**
     * l through s carry 0 to 7, and v, w and x carry 0 to 2, so ATTR_l, ATTR_F, ATTR_V and ATTR_v
     * are each 0.
     */
    public static final int ATTR_l = 0;
    public static final int ATTR_l0 = 16;
    public static final int ATTR_l3 = 4;
    public static final int ATTR_l5 = 6;
    public static final int ATTR_l6 = 15;
    public static final int ATTR_l7 = 1;
    public static final int ATTR_m = 1;
    public static final int ATTR_m0 = 17;
    public static final int ATTR_m3 = 5;
    public static final int ATTR_m5 = 7;
    public static final int ATTR_m6 = 16;
    public static final int ATTR_m7 = 2;
    public static final int ATTR_n = 2;
    public static final int ATTR_n0 = 18;
    public static final int ATTR_n1 = 0;
    public static final int ATTR_n3 = 6;
    public static final int ATTR_n5 = 8;
    public static final int ATTR_n6 = 17;
    public static final int ATTR_o = 3;
    public static final int ATTR_o0 = 19;
    public static final int ATTR_o1 = 1;
    public static final int ATTR_o3 = 7;
    public static final int ATTR_o5 = 9;
    public static final int ATTR_o6 = 18;
    public static final int ATTR_p = 4;
    public static final int ATTR_p0 = 20;
    public static final int ATTR_p3 = 8;
    public static final int ATTR_p4 = 0;
    public static final int ATTR_p5 = 10;
    public static final int ATTR_p6 = 19;
    public static final int ATTR_q = 5;
    public static final int ATTR_q1 = 0;
    public static final int ATTR_q3 = 9;
    public static final int ATTR_q5 = 11;
    public static final int ATTR_q6 = 20;
    public static final int ATTR_r = 6;
    public static final int ATTR_r1 = 1;
    public static final int ATTR_r5 = 12;
    public static final int ATTR_r6 = 21;
    public static final int ATTR_s = 7;
    public static final int ATTR_s1 = 2;
    /**
     * s2 through x2 run from 0 to 5, and z2 restarts at 0.
     */
    public static final int ATTR_s2 = 0;
    public static final int ATTR_s5 = 13;
    public static final int ATTR_s6 = 22;
    public static final int ATTR_t2 = 1;
    public static final int ATTR_t3 = 0;
    public static final int ATTR_t5 = 14;
    public static final int ATTR_t6 = 23;
    public static final int ATTR_u2 = 2;
    public static final int ATTR_u3 = 1;
    public static final int ATTR_u5 = 15;
    public static final int ATTR_u6 = 24;
    public static final int ATTR_v = 0;
    public static final int ATTR_v0 = 0;
    public static final int ATTR_v2 = 3;
    public static final int ATTR_v3 = 2;
    public static final int ATTR_v4 = 0;
    public static final int ATTR_v5 = 16;
    public static final int ATTR_v6 = 25;
    public static final int ATTR_w = 1;
    public static final int ATTR_w0 = 1;
    public static final int ATTR_w2 = 4;
    public static final int ATTR_w3 = 3;
    public static final int ATTR_w5 = 17;
    public static final int ATTR_w6 = 26;
    public static final int ATTR_x = 2;
    public static final int ATTR_x0 = 2;
    public static final int ATTR_x2 = 5;
    public static final int ATTR_x3 = 4;
    public static final int ATTR_x5 = 18;
    public static final int ATTR_x6 = 27;
    public static final int ATTR_y0 = 3;
    public static final int ATTR_y3 = 6;
    public static final int ATTR_y4 = 0;
    public static final int ATTR_y5 = 19;
    public static final int ATTR_y6 = 28;
    public static final int ATTR_z0 = 4;
    public static final int ATTR_z2 = 0;
    public static final int ATTR_z3 = 7;
    public static final int ATTR_z4 = 1;
    public static final int ATTR_z5 = 20;
    public static final int ATTR_z6 = 29;
    /**
     * 29 codes at positions 0 to 28. Six consecutive codes, 2130968923 through 2130968928, sit at
     * positions 3 to 8 here but at 5 to 10 in ATTRS_n7, so a position that picks a code in one
     * array does not pick the same code in another.
     */
    public static final int[] ATTRS_a = {
            2130968688,
            2130968695,
            2130968696,
            2130968923,
            2130968924,
            2130968925,
            2130968926,
            2130968927,
            2130968928,
            2130968969,
            2130968989,
            2130968993,
            2130969025,
            2130969142,
            2130969149,
            2130969155,
            2130969156,
            2130969178,
            2130969198,
            2130969222,
            2130969344,
            2130969516,
            2130969568,
            2130969575,
            2130969576,
            2130969720,
            2130969724,
            2130969859,
            2130969873
    };

    /**
     * One code at position 0. Writing new int[]{...} builds the same kind of array as the bare
     * initializers used elsewhere. The same number is position 0 of ATTRS_C1, ATTRS_i4 and
     * ATTRS_m2, but each initializer creates its own array, so writing an element of one changes
     * no other.
     */
    public static final int[] ATTRS_b = new int[]{
            16842931
    };

    /**
     * Single code 16843071, which also appears at position 0 of ATTRS_s0, position 4 of ATTRS_o7
     * and position 3 of ATTRS_V5.
     */
    public static final int[] ATTRS_c = new int[]{
            16843071
    };

    /**
     * Empty, with length 0: a loop over it runs no times, and any indexed read throws
     * ArrayIndexOutOfBoundsException. It is a different object from the equally empty ATTRS_y, so
     * comparing the two with == gives false, while Arrays.equals gives true.
     */
    public static final int[] ATTRS_d = new int[]{};

    /**
     * Six codes, five of which also occur in ATTRS_a; only 2130968844 does not. The shared
     * 2130969142 is at position 3 here and at position 13 in ATTRS_a.
     */
    public static final int[] ATTRS_e = {
            2130968688,
            2130968695,
            2130968844,
            2130969142,
            2130969724,
            2130969873
    };

    /**
     * Two codes: 2130969051 at position 0 and 2130969205 at position 1. Index 1 is the last valid
     * position.
     */
    public static final int[] ATTRS_f = {
            2130969051,
            2130969205
    };

    /**
     * Eight codes: 16842994 at position 0, then seven larger codes. Because each array here is
     * sorted, smaller codes always come before larger ones whenever an array mixes the two.
     */
    public static final int[] ATTRS_g = {
            16842994,
            2130968754,
            2130968757,
            2130969333,
            2130969334,
            2130969512,
            2130969648,
            2130969654
    };

    /**
     * Six codes, the same in content and order as ATTRS_Y4, but a different array object. A write
     * to an element here is not seen through ATTRS_Y4, and comparing the two with == gives false.
     */
    public static final int[] ATTRS_h = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Two codes. The second, 16843161, is also position 0 of ATTRS_j and the only entry of
     * ATTRS_Z4. The first, 16842960, reappears in ATTRS_Z1, ATTRS_W3, ATTRS_X3, ATTRS_X4, ATTRS_q7
     * and ATTRS_v7, among others.
     */
    public static final int[] ATTRS_i = {
            16842960,
            16843161
    };

    /**
     * Four codes. The last three, 16843849 to 16843851, are consecutive, so position p from 1 to 3
     * holds 16843848 + p.
     */
    public static final int[] ATTRS_j = {
            16843161,
            16843849,
            16843850,
            16843851
    };

    /**
     * Eight codes: three smaller ones at positions 0 to 2, then five larger ones. 2130969025 at
     * position 3 also appears in ATTRS_a, ATTRS_S, ATTRS_G1, ATTRS_P1, ATTRS_y2, ATTRS_g4,
     * ATTRS_i4 and ATTRS_L4, and is the only entry of ATTRS_F1.
     */
    public static final int[] ATTRS_k = {
            16842964,
            16843919,
            16844096,
            2130969025,
            2130969052,
            2130969323,
            2130969324,
            2130969709
    };

    /**
     * Four codes in two consecutive pairs: 2130969700 and 2130969701, then 2130969705 and
     * 2130969706. The codes between them are not here, but 2130969702 appears in ATTRS_r3, and
     * 2130969703 and 2130969704 make up ATTRS_D3.
     */
    public static final int[] ATTRS_t = {
            2130969700,
            2130969701,
            2130969705,
            2130969706
    };

    /**
     * Three consecutive codes, 2130969319 to 2130969321, so position p holds 2130969319 + p. Any
     * entry inserted before the end moves the later codes up one position.
     */
    public static final int[] ATTRS_u = {
            2130969319,
            2130969320,
            2130969321
    };

    /**
     * Empty like ATTRS_d, so no index is valid. It is still a separate array object from ATTRS_d.
     */
    public static final int[] ATTRS_y = new int[]{};

    /**
     * Four codes: 16843033, then 2130969675, then the consecutive pair 2130969857 and 2130969858
     * at positions 2 and 3.
     */
    public static final int[] ATTRS_z = {
            16843033,
            2130969675,
            2130969857,
            2130969858
    };

    /**
     * Four codes. 16843074 at position 0 also sits at position 2 of ATTRS_b5, after that array's
     * 16843044 and 16843045. The last three, 2130969853 to 2130969855, are consecutive.
     */
    public static final int[] ATTRS_A = {
            16843074,
            2130969853,
            2130969854,
            2130969855
    };

    /**
     * Seven codes, all of the smaller kind. 16843117 to 16843120 are consecutive at positions 1 to
     * 4. 16842804 at position 0 is also position 0 of ATTRS_C, ATTRS_u0, ATTRS_Q3, ATTRS_j7 and
     * ATTRS_o7.
     */
    public static final int[] ATTRS_B = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * 22 codes. 2130969120, 2130969129, 2130969772 and 2130969827 sit here at positions 16, 17, 20
     * and 21, and the same four are the last four entries of ATTRS_F5, at positions 12 to 15.
     * 2130969006 to 2130969014 appear at positions 6 to 13 without 2130969010, which is in
     * ATTRS_E1.
     */
    public static final int[] ATTRS_C = {
            16842804,
            2130968682,
            2130968683,
            2130968684,
            2130968685,
            2130968686,
            2130969006,
            2130969007,
            2130969008,
            2130969009,
            2130969011,
            2130969012,
            2130969013,
            2130969014,
            2130969031,
            2130969084,
            2130969120,
            2130969129,
            2130969248,
            2130969326,
            2130969772,
            2130969827
    };

    /**
     * After two smaller codes at positions 0 and 1, the codes 2130968581 through 2130968593 fill
     * positions 2 to 14. 2130968594 is not here, so 2130968595 takes position 15 instead of 16,
     * and every later entry sits one place lower than an unbroken run would put it. The array ends
     * with ten consecutive codes, 2130969934 to 2130969943.
     */
    public static final int[] ATTRS_D = {
            16842839,
            16842926,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968591,
            2130968592,
            2130968593,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968611,
            2130968612,
            2130968613,
            2130968617,
            2130968660,
            2130968661,
            2130968662,
            2130968663,
            2130968681,
            2130968727,
            2130968746,
            2130968747,
            2130968748,
            2130968749,
            2130968750,
            2130968759,
            2130968760,
            2130968786,
            2130968797,
            2130968858,
            2130968859,
            2130968860,
            2130968862,
            2130968863,
            2130968864,
            2130968865,
            2130968883,
            2130968885,
            2130968896,
            2130968939,
            2130968986,
            2130968987,
            2130968988,
            2130968995,
            2130969000,
            2130969018,
            2130969019,
            2130969022,
            2130969023,
            2130969024,
            2130969155,
            2130969191,
            2130969329,
            2130969330,
            2130969331,
            2130969332,
            2130969335,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969340,
            2130969341,
            2130969342,
            2130969343,
            2130969542,
            2130969543,
            2130969544,
            2130969567,
            2130969569,
            2130969583,
            2130969585,
            2130969586,
            2130969587,
            2130969615,
            2130969621,
            2130969622,
            2130969623,
            2130969667,
            2130969668,
            2130969731,
            2130969795,
            2130969797,
            2130969798,
            2130969799,
            2130969801,
            2130969802,
            2130969803,
            2130969804,
            2130969815,
            2130969816,
            2130969877,
            2130969878,
            2130969880,
            2130969881,
            2130969920,
            2130969934,
            2130969935,
            2130969936,
            2130969937,
            2130969938,
            2130969939,
            2130969940,
            2130969941,
            2130969942,
            2130969943
    };

    /**
     * Twelve codes, grouped as 2130968689 alone, 2130968699 and 2130968700, 2130968702 to
     * 2130968704, the pairs 2130969157 and 2130969158, two single codes, and finally 2130969918
     * and 2130969919 at positions 10 and 11.
     */
    public static final int[] ATTRS_E = {
            2130968689,
            2130968699,
            2130968700,
            2130968702,
            2130968703,
            2130968704,
            2130969157,
            2130969158,
            2130969429,
            2130969523,
            2130969918,
            2130969919
    };

    /**
     * Nine codes. 2130969641 and 2130969643 skip 2130969642, which appears in ATTRS_X3. 2130969889
     * at position 6 is also in ATTRS_J4.
     */
    public static final int[] ATTRS_R = {
            16843065,
            2130969147,
            2130969200,
            2130969441,
            2130969641,
            2130969643,
            2130969889,
            2130969892,
            2130969897
    };

    /**
     * Sixteen codes. 2130969069 through 2130969075 are seven consecutive codes at positions 2 to
     * 8. 2130969535, 2130969537 and 2130969538 at positions 12 to 14 recur in that order in
     * ATTRS_U and ATTRS_e2.
     */
    public static final int[] ATTRS_S = {
            2130968697,
            2130969025,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969150,
            2130969437,
            2130969515,
            2130969535,
            2130969537,
            2130969538,
            2130969597
    };

    /**
     * Two codes. 16843072 at position 0 is also at position 1 of both ATTRS_s0 and ATTRS_n7.
     */
    public static final int[] ATTRS_T = {
            16843072,
            2130969216
    };

    /**
     * 22 codes. Each entry of ATTRS_e2 occurs here in the same order at positions 13 to 19, so
     * position p in ATTRS_e2 matches position p + 13 here; for example, 2130969535 is at 3 there
     * and at 16 here. The adjacent pair 2130969629 and 2130969637 ends the array at positions 20
     * and 21.
     */
    public static final int[] ATTRS_U = {
            16843039,
            16843040,
            16843840,
            2130968697,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
            2130968715,
            2130968717,
            2130968718,
            2130968719,
            2130969135,
            2130969367,
            2130969368,
            2130969369,
            2130969535,
            2130969537,
            2130969538,
            2130969541,
            2130969629,
            2130969637
    };

    /**
     * One code, 2130968665, so index 0 is the only valid position.
     */
    public static final int[] ATTRS_q0 = {
            2130968665
    };

    /**
     * Two codes, 2130969582 and 2130969640, at positions 0 and 1.
     */
    public static final int[] ATTRS_r0 = {
            2130969582,
            2130969640
    };

    /**
     * Thirteen codes. 2130968929, 2130968930, 2130968932, 2130968933 and 2130968935 at positions 8
     * to 12 are taken from the run 2130968929 to 2130968935 that ATTRS_I4 holds in full at
     * positions 0 to 6. As a result, 2130968932 is at position 10 here and at position 3 there.
     */
    public static final int[] ATTRS_s0 = {
            16843071,
            16843072,
            2130968763,
            2130968764,
            2130968765,
            2130968767,
            2130968768,
            2130968769,
            2130968929,
            2130968930,
            2130968932,
            2130968933,
            2130968935
    };

    /**
     * Four codes: 16843016, then 2130968783 to 2130968785, consecutive at positions 1 to 3.
     */
    public static final int[] ATTRS_t0 = {
            16843016,
            2130968783,
            2130968784,
            2130968785
    };

    /**
     * 42 codes: seven smaller ones at positions 0 to 6, then 35 larger ones. Long consecutive
     * stretches, such as 2130968837 to 2130968843 at positions 25 to 31, sit next to short holes.
     * An entry added in ascending order shifts only the positions after it.
     */
    public static final int[] ATTRS_u0 = {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968789,
            2130968790,
            2130968794,
            2130968795,
            2130968798,
            2130968799,
            2130968800,
            2130968802,
            2130968803,
            2130968804,
            2130968805,
            2130968806,
            2130968807,
            2130968808,
            2130968813,
            2130968814,
            2130968815,
            2130968817,
            2130968837,
            2130968838,
            2130968839,
            2130968840,
            2130968841,
            2130968842,
            2130968843,
            2130969041,
            2130969148,
            2130969179,
            2130969183,
            2130969599,
            2130969629,
            2130969637,
            2130969645,
            2130969817,
            2130969832
    };

    /**
     * Seven codes. The last three are 2130969624, 2130969655 and 2130969656; ATTRS_T2 holds
     * 2130969624 and 2130969656 but not 2130969655.
     */
    public static final int[] ATTRS_k1 = {
            2130968788,
            2130968809,
            2130968810,
            2130968811,
            2130969624,
            2130969655,
            2130969656
    };

    /**
     * Three codes: 2130969201, then the consecutive 2130969203 and 2130969204 at positions 1 and
     * 2.
     */
    public static final int[] ATTRS_l1 = {
            2130969201,
            2130969203,
            2130969204
    };

    /**
     * Two codes, 2130968833 and 2130968836. The codes between them are used elsewhere: 2130968834
     * is position 0 of ATTRS_p1, and 2130968835 is position 0 of ATTRS_U3.
     */
    public static final int[] ATTRS_m1 = {
            2130968833,
            2130968836
    };

    /**
     * Three codes. 2130969398 at position 1 is also the only entry of ATTRS_o4.
     */
    public static final int[] ATTRS_p1 = {
            2130968834,
            2130969398,
            2130969625
    };

    /**
     * 24 codes. 2130969054 through 2130969061 are eight consecutive entries at positions 4 to 11.
     * The last six, from 2130969859 to 2130969876, are not consecutive.
     */
    public static final int[] ATTRS_t1 = {
            2130968848,
            2130968849,
            2130968850,
            2130968937,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969068,
            2130969131,
            2130969432,
            2130969608,
            2130969610,
            2130969710,
            2130969859,
            2130969861,
            2130969862,
            2130969869,
            2130969872,
            2130969876
    };

    /**
     * Two consecutive codes, 2130969257 and 2130969258.
     */
    public static final int[] ATTRS_u1 = {
            2130969257,
            2130969258
    };

    /**
     * Five codes. 16843173 at position 0 is also position 0 of ATTRS_c2 and position 2 of
     * ATTRS_f4. 16843551 at position 1 is position 0 of ATTRS_f2.
     */
    public static final int[] ATTRS_v1 = {
            16843173,
            16843551,
            16844359,
            2130968666,
            2130969244
    };

    /**
     * Four codes. Three of them, 16843015, 2130968751 and 2130968761, also occur in ATTRS_s3 at
     * positions 0, 1 and 5; 2130968762 does not.
     */
    public static final int[] ATTRS_w1 = {
            16843015,
            2130968751,
            2130968761,
            2130968762
    };

    /**
     * 124 codes: 27 smaller ones at positions 0 to 26, then larger ones starting with 2130968669
     * at position 27. The run from 2130969259 to 2130969322 is shared with ATTRS_y1, ATTRS_A1 and
     * ATTRS_k2, but not identically. This array holds 2130969277, 2130969293 and 2130969300, while
     * ATTRS_A1 lacks 2130969277 and 2130969300 and ATTRS_k2 lacks 2130969293.
     */
    public static final int[] ATTRS_x1 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968669,
            2130968670,
            2130968706,
            2130968707,
            2130968708,
            2130968782,
            2130968918,
            2130968919,
            2130969005,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969137,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969317,
            2130969322,
            2130969506,
            2130969507,
            2130969552,
            2130969560,
            2130969565,
            2130969577,
            2130969578,
            2130969579,
            2130969900,
            2130969902,
            2130969904,
            2130969925
    };

    /**
     * 115 codes, with only 25 smaller ones before the larger codes begin. As a result, 2130968706
     * is at position 25 here but at position 29 in ATTRS_x1. Its run ends with 2130969317,
     * 2130969318 and 2130969322, and 2130969318 does not appear in ATTRS_x1.
     */
    public static final int[] ATTRS_y1 = {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843701,
            16843702,
            16843840,
            16844091,
            16844092,
            2130968706,
            2130968707,
            2130968708,
            2130968782,
            2130968821,
            2130968822,
            2130968823,
            2130968824,
            2130968825,
            2130968915,
            2130968918,
            2130968919,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969137,
            2130969251,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969317,
            2130969318,
            2130969322
    };

    /**
     * Two codes, 2130968921 and 2130969564.
     */
    public static final int[] ATTRS_z1 = {
            2130968921,
            2130969564
    };

    /**
     * 122 codes, close in content to ATTRS_x1. It adds 16843189, 16843190, 2130968914 and
     * 2130968985 and leaves out 2130969277 and 2130969300. Its tail also lacks 2130969577,
     * 2130969578, 2130969900 and 2130969925, so matching codes sit at different positions in the
     * two arrays.
     */
    public static final int[] ATTRS_A1 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843189,
            16843190,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968669,
            2130968670,
            2130968706,
            2130968707,
            2130968708,
            2130968782,
            2130968914,
            2130968918,
            2130968919,
            2130968985,
            2130969005,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969137,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969317,
            2130969322,
            2130969506,
            2130969507,
            2130969552,
            2130969560,
            2130969565,
            2130969579,
            2130969902,
            2130969904
    };

    /**
     * Two codes, 2130969243 and 2130969708.
     */
    public static final int[] ATTRS_B1 = {
            2130969243,
            2130969708
    };

    /**
     * Seven codes. 2130969305, 2130969315 and 2130969316 are codes that the long runs of ATTRS_x1,
     * ATTRS_y1, ATTRS_A1 and ATTRS_k2 each step over, going from 2130969304 to 2130969306 and from
     * 2130969314 to 2130969317.
     */
    public static final int[] ATTRS_C1 = {
            16842931,
            2130969254,
            2130969255,
            2130969256,
            2130969305,
            2130969315,
            2130969316
    };

    /**
     * Eleven codes. 2130968963 to 2130968972 appear without 2130968969, which is in ATTRS_a, so
     * 2130968970 is at position 7 instead of 8.
     */
    public static final int[] ATTRS_D1 = {
            2130968679,
            2130968963,
            2130968964,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130968970,
            2130968971,
            2130968972,
            2130969439
    };

    /**
     * Eight codes. Only 2130968675 and 2130968676 at positions 0 and 1 are consecutive.
     */
    public static final int[] ATTRS_E1 = {
            2130968675,
            2130968676,
            2130968705,
            2130968857,
            2130969010,
            2130969134,
            2130969666,
            2130969838
    };

    /**
     * One code, 2130969025, so index 0 is the only valid position. The same code appears in many
     * longer arrays at differing positions.
     */
    public static final int[] ATTRS_F1 = {
            2130969025
    };

    /**
     * Six codes. 2130969025 is at position 1 here, at position 3 in ATTRS_k and at position 12 in
     * ATTRS_a.
     */
    public static final int[] ATTRS_G1 = {
            2130968847,
            2130969025,
            2130969062,
            2130969148,
            2130969645,
            2130969649
    };

    /**
     * Two consecutive codes. The first, 2130968709, also makes up the whole of ATTRS_Q1.
     */
    public static final int[] ATTRS_M1 = {
            2130968709,
            2130968710
    };

    /**
     * Seventeen codes. 16842766 at position 0 is also position 0 of ATTRS_W3, ATTRS_J4 and
     * ATTRS_V5, and position 1 of ATTRS_X3. 2130968697 and 2130968698 follow at positions 1 and 2.
     */
    public static final int[] ATTRS_P1 = {
            16842766,
            2130968697,
            2130968698,
            2130968726,
            2130969025,
            2130969041,
            2130969076,
            2130969077,
            2130969148,
            2130969159,
            2130969431,
            2130969574,
            2130969599,
            2130969629,
            2130969637,
            2130969645,
            2130969912
    };

    /**
     * One code, 2130968709, equal to position 0 of ATTRS_M1.
     */
    public static final int[] ATTRS_Q1 = {
            2130968709
    };

    /**
     * Two codes, 2130969233 and 2130969327.
     */
    public static final int[] ATTRS_S1 = {
            2130969233,
            2130969327
    };

    /**
     * Seven consecutive codes, so position p holds 2130969121 + p; for example, position 4 holds
     * 2130969125.
     */
    public static final int[] ATTRS_T1 = {
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969127
    };

    /**
     * Ten codes: five smaller ones, then 2130969119, the consecutive 2130969128 to 2130969130, and
     * 2130969910. 2130969129 is also in ATTRS_C and ATTRS_F5.
     */
    public static final int[] ATTRS_U1 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969119,
            2130969128,
            2130969129,
            2130969130,
            2130969910
    };

    /**
     * Three codes: two smaller ones, then 2130969132.
     */
    public static final int[] ATTRS_V1 = {
            16843017,
            16843264,
            2130969132
    };

    /**
     * Three codes. ATTRS_a2 is the same list without the middle 16842960, so 16842961 is at
     * position 2 here and at position 1 there.
     */
    public static final int[] ATTRS_Z1 = {
            16842755,
            16842960,
            16842961
    };

    public static final int[] ATTRS_a2 = {
            16842755,
            16842961
    };

    /**
     * Twelve codes. The array ends with four consecutive codes, 16844048 to 16844051, at positions
     * 8 to 11, after 16843169 to 16843172 at positions 2 to 5.
     */
    public static final int[] ATTRS_b2 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    /**
     * Two codes. 16843173 at position 0 is shared with ATTRS_v1 and ATTRS_f4.
     */
    public static final int[] ATTRS_c2 = {
            16843173,
            16844052
    };

    /**
     * Fourteen codes. 2130969192 to 2130969194 at positions 5 to 7 skip 2130969195 before
     * 2130969196, and 2130969601 to 2130969603 fill positions 10 to 12.
     */
    public static final int[] ATTRS_d2 = {
            2130968668,
            2130968723,
            2130968745,
            2130968938,
            2130968960,
            2130969192,
            2130969193,
            2130969194,
            2130969196,
            2130969533,
            2130969601,
            2130969602,
            2130969603,
            2130969927
    };

    /**
     * Seven codes that form a contiguous slice of ATTRS_U. 2130969367 at position 0 here is at
     * position 13 there, and 2130969541 at position 6 is at position 19.
     */
    public static final int[] ATTRS_e2 = {
            2130969367,
            2130969368,
            2130969369,
            2130969535,
            2130969537,
            2130969538,
            2130969541
    };

    /**
     * Nineteen codes. 16843551 through 16843560 fill positions 0 to 9 without a hole. ATTRS_g2 and
     * ATTRS_i2 lack 16843552 and 16843553, so 16843554 is at position 3 here but at position 1 in
     * those arrays.
     */
    public static final int[] ATTRS_f2 = {
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968962,
            2130969133,
            2130969506,
            2130969508,
            2130969900,
            2130969902,
            2130969904
    };

    /**
     * 21 codes. The first sixteen match ATTRS_i2 entry for entry. After that this array runs
     * 2130969929 to 2130969933 while ATTRS_i2 runs 2130969928 to 2130969932, so 2130969929 is at
     * position 16 here and at 17 there.
     */
    public static final int[] ATTRS_g2 = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968962,
            2130969133,
            2130969506,
            2130969508,
            2130969902,
            2130969904,
            2130969929,
            2130969930,
            2130969931,
            2130969932,
            2130969933
    };

    /**
     * Twelve codes. 2130969555 to 2130969558 are consecutive at positions 6 to 9.
     */
    public static final int[] ATTRS_h2 = {
            2130968962,
            2130969005,
            2130969133,
            2130969241,
            2130969508,
            2130969552,
            2130969555,
            2130969556,
            2130969557,
            2130969558,
            2130969659,
            2130969902
    };

    /**
     * Differs from ATTRS_g2 only in its last five codes, which start one lower at 2130969928. Any
     * position from 0 to 15 picks the same code in both arrays.
     */
    public static final int[] ATTRS_i2 = {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968962,
            2130969133,
            2130969506,
            2130969508,
            2130969902,
            2130969904,
            2130969928,
            2130969929,
            2130969930,
            2130969931,
            2130969932
    };

    /**
     * Thirteen codes, with three runs of three: 2130969508 to 2130969510, 2130969906 to 2130969908
     * and 2130969922 to 2130969924.
     */
    public static final int[] ATTRS_j2 = {
            2130969133,
            2130969508,
            2130969509,
            2130969510,
            2130969525,
            2130969527,
            2130969528,
            2130969906,
            2130969907,
            2130969908,
            2130969922,
            2130969923,
            2130969924
    };

    /**
     * 76 codes. From 2130969259 to 2130969322 it matches ATTRS_x1 except that it has no
     * 2130969293, so 2130969294 follows 2130969292 directly. It ends with 2130969430, 2130969434,
     * 2130969440 and 2130969444, none of which occur in ATTRS_x1.
     */
    public static final int[] ATTRS_k2 = {
            16842948,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843701,
            16843702,
            2130968706,
            2130968707,
            2130968708,
            2130968782,
            2130968918,
            2130968919,
            2130969137,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969294,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969317,
            2130969322,
            2130969430,
            2130969434,
            2130969440,
            2130969444
    };

    /**
     * Nine codes. 16843046 to 16843048 are consecutive at positions 2 to 4. 16842948 at position 1
     * is the only entry of ATTRS_u7.
     */
    public static final int[] ATTRS_l2 = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968993,
            2130968998,
            2130969435,
            2130969644
    };

    /**
     * Four codes. 16842931 at position 0 also opens ATTRS_b and ATTRS_C1.
     */
    public static final int[] ATTRS_m2 = {
            16842931,
            16842996,
            16842997,
            16843137
    };

    /**
     * Two codes, 2130969197 and 2130969202.
     */
    public static final int[] ATTRS_n2 = {
            2130969197,
            2130969202
    };

    /**
     * Two consecutive codes, 16843436 and 16843437.
     */
    public static final int[] ATTRS_o2 = {
            16843436,
            16843437
    };

    /**
     * Four consecutive codes, so position p holds 2130968690 + p.
     */
    public static final int[] ATTRS_p2 = {
            2130968690,
            2130968691,
            2130968692,
            2130968693
    };

    /**
     * Six consecutive codes starting at 2130969370, so position 5 holds 2130969375.
     */
    public static final int[] ATTRS_q2 = {
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969374,
            2130969375
    };

    /**
     * Six codes: two smaller ones, then 2130969650 to 2130969653, consecutive at positions 2 to 5.
     */
    public static final int[] ATTRS_r2 = {
            16843296,
            16843916,
            2130969650,
            2130969651,
            2130969652,
            2130969653
    };

    /**
     * 22 codes. 16843191 to 16843194 at positions 1 to 4 are the same four codes that ATTRS_g3
     * holds at positions 0 to 3. The code 2130968946 at position 8 is the one ATTRS_x4 lacks.
     */
    public static final int[] ATTRS_y2 = {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968697,
            2130968698,
            2130968946,
            2130969025,
            2130969178,
            2130969180,
            2130969181,
            2130969182,
            2130969184,
            2130969185,
            2130969599,
            2130969629,
            2130969637,
            2130969711,
            2130969712,
            2130969875
    };

    /**
     * Three codes. 2130969624 and 2130969656 are shared with ATTRS_k1.
     */
    public static final int[] ATTRS_T2 = {
            2130968787,
            2130969624,
            2130969656
    };

    /**
     * Ten codes. 2130968973 to 2130968976 are at positions 1 to 4, and 2130969944 to 2130969946
     * are at positions 7 to 9.
     */
    public static final int[] ATTRS_X2 = {
            16843277,
            2130968973,
            2130968974,
            2130968975,
            2130968976,
            2130969521,
            2130969584,
            2130969944,
            2130969945,
            2130969946
    };

    /**
     * Ten codes. The first four are consecutive from 16843191, and 2130969239 at position 9 also
     * appears in ATTRS_g4 and ATTRS_i4.
     */
    public static final int[] ATTRS_g3 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969214,
            2130969226,
            2130969227,
            2130969234,
            2130969235,
            2130969239
    };

    /**
     * Thirteen codes. 2130968789 is followed by 2130968791 to 2130968794, so 2130968790, which
     * ATTRS_u0 holds, is absent here.
     */
    public static final int[] ATTRS_r3 = {
            16843237,
            2130968766,
            2130968789,
            2130968791,
            2130968792,
            2130968793,
            2130968794,
            2130969599,
            2130969629,
            2130969637,
            2130969702,
            2130969711,
            2130969712
    };

    /**
     * Eleven codes. 2130968761 at position 5 and 2130969913 at position 10 together make up
     * ATTRS_F3.
     */
    public static final int[] ATTRS_s3 = {
            16843015,
            2130968751,
            2130968753,
            2130968755,
            2130968756,
            2130968761,
            2130968781,
            2130968796,
            2130969042,
            2130969048,
            2130969913
    };

    /**
     * Two consecutive codes, 2130969703 and 2130969704.
     */
    public static final int[] ATTRS_D3 = {
            2130969703,
            2130969704
    };

    /**
     * Five codes. 2130968996 and 2130968997 also appear in ATTRS_i4 at positions 5 and 6.
     */
    public static final int[] ATTRS_E3 = {
            2130968994,
            2130968996,
            2130968997,
            2130968999,
            2130969249
    };

    /**
     * Two codes, both also in ATTRS_s3, at its positions 5 and 10. 2130969913 alone also forms
     * ATTRS_c5.
     */
    public static final int[] ATTRS_F3 = {
            2130968761,
            2130969913
    };

    /**
     * Two codes: 2130969629, then 2130969637. This adjacent pair also appears in ATTRS_U,
     * ATTRS_u0, ATTRS_P1, ATTRS_y2, ATTRS_r3, ATTRS_i4, ATTRS_I4, ATTRS_L4 and ATTRS_V5, and
     * always in this order, since each array is ascending.
     */
    public static final int[] ATTRS_I3 = {
            2130969629,
            2130969637
    };

    /**
     * Six codes in two consecutive runs of three: 2130969841 to 2130969843 and 2130969893 to
     * 2130969895.
     */
    public static final int[] ATTRS_L3 = {
            2130969841,
            2130969842,
            2130969843,
            2130969893,
            2130969894,
            2130969895
    };

    /**
     * Three codes. ATTRS_Q3 differs only at position 0, with 16842804 in place of 16843958, so
     * positions 1 and 2 hold the same codes in both arrays.
     */
    public static final int[] ATTRS_M3 = {
            16843958,
            16844159,
            2130969326
    };

    public static final int[] ATTRS_Q3 = {
            16842804,
            16844159,
            2130969326
    };

    /**
     * Two codes, 2130968835 and 2130969242.
     */
    public static final int[] ATTRS_U3 = {
            2130968835,
            2130969242
    };

    /**
     * Five codes, none consecutive.
     */
    public static final int[] ATTRS_V3 = {
            2130969345,
            2130969347,
            2130969515,
            2130969721,
            2130969860
    };

    /**
     * Six codes. The first five also appear in ATTRS_X3 in the same order, but at positions 1, 2,
     * 4, 5 and 6. 16843232 at position 5 is not in ATTRS_X3.
     */
    public static final int[] ATTRS_W3 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * 23 codes. 2130968594 at position 13 is the code that the run from 2130968581 in ATTRS_D
     * steps over.
     */
    public static final int[] ATTRS_X3 = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968594,
            2130968614,
            2130968616,
            2130968667,
            2130968922,
            2130969184,
            2130969185,
            2130969524,
            2130969642,
            2130969883
    };

    /**
     * Nine codes. 16843052 through 16843057 fill positions 1 to 6.
     */
    public static final int[] ATTRS_Y3 = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969573,
            2130969713
    };

    /**
     * Six consecutive codes, so position p holds 2130969445 + p.
     */
    public static final int[] ATTRS_Z3 = {
            2130969445,
            2130969446,
            2130969447,
            2130969448,
            2130969449,
            2130969450
    };

    /**
     * Ten codes. 2130969577 to 2130969579 are consecutive at positions 6 to 8.
     */
    public static final int[] ATTRS_a4 = {
            2130968669,
            2130968670,
            2130969005,
            2130969505,
            2130969507,
            2130969552,
            2130969577,
            2130969578,
            2130969579,
            2130969902
    };

    /**
     * Two codes, 2130969526 and 2130969529.
     */
    public static final int[] ATTRS_b4 = {
            2130969526,
            2130969529
    };

    /**
     * Six codes, none consecutive.
     */
    public static final int[] ATTRS_c4 = {
            2130968673,
            2130968961,
            2130969251,
            2130969466,
            2130969506,
            2130969646
    };

    /**
     * Two codes. 2130969252 is also in ATTRS_q7.
     */
    public static final int[] ATTRS_d4 = {
            2130968977,
            2130969252
    };

    /**
     * Three consecutive codes, 2130969769 to 2130969771.
     */
    public static final int[] ATTRS_e4 = {
            2130969769,
            2130969770,
            2130969771
    };

    /**
     * Five codes. It holds 2130969629 but not 2130969637, unlike the arrays that carry the two as
     * a pair.
     */
    public static final int[] ATTRS_f4 = {
            16843093,
            16843097,
            16843173,
            2130969366,
            2130969629
    };

    /**
     * Fourteen codes. 2130969223 to 2130969225 are at positions 6 to 8, and 2130969237 to
     * 2130969239 are at positions 9 to 11.
     */
    public static final int[] ATTRS_g4 = {
            2130968697,
            2130969025,
            2130969212,
            2130969213,
            2130969218,
            2130969219,
            2130969223,
            2130969224,
            2130969225,
            2130969237,
            2130969238,
            2130969239,
            2130969247,
            2130969436
    };

    public static final int[] ATTRS_h4 = {
            2130969141,
            2130969221,
            2130969438,
            2130969535,
            2130969541
    };

    /**
     * 35 codes. 2130969225 through 2130969232 are eight consecutive entries at positions 16 to 23,
     * and 2130969714 to 2130969717 fill positions 30 to 33.
     */
    public static final int[] ATTRS_i4 = {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968729,
            2130968996,
            2130968997,
            2130969016,
            2130969025,
            2130969141,
            2130969213,
            2130969215,
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969236,
            2130969239,
            2130969240,
            2130969436,
            2130969629,
            2130969637,
            2130969714,
            2130969715,
            2130969716,
            2130969717,
            2130969884
    };

    /**
     * Two codes, 2130968831 and 2130969768.
     */
    public static final int[] ATTRS_j4 = {
            2130968831,
            2130969768
    };

    /**
     * Nineteen codes. 2130969670 to 2130969674 are at positions 11 to 15, and 2130969885 to
     * 2130969887 close the array at 16 to 18.
     */
    public static final int[] ATTRS_k4 = {
            2130968680,
            2130969002,
            2130969003,
            2130969004,
            2130969325,
            2130969426,
            2130969433,
            2130969511,
            2130969519,
            2130969531,
            2130969600,
            2130969670,
            2130969671,
            2130969672,
            2130969673,
            2130969674,
            2130969885,
            2130969886,
            2130969887
    };

    /**
     * Three codes. 16843126 at position 0 is also in ATTRS_W4.
     */
    public static final int[] ATTRS_l4 = {
            16843126,
            16843465,
            2130969532
    };

    /**
     * One code, 2130969699.
     */
    public static final int[] ATTRS_m4 = {
            2130969699
    };

    /**
     * Five codes, mixing two smaller and three larger ones.
     */
    public static final int[] ATTRS_n4 = {
            16842972,
            16843551,
            2130969293,
            2130969506,
            2130969925
    };

    /**
     * One code, 2130969398, equal to position 1 of ATTRS_p1.
     */
    public static final int[] ATTRS_o4 = {
            2130969398
    };

    /**
     * Two codes, 2130969442 and 2130969917.
     */
    public static final int[] ATTRS_q4 = {
            2130969442,
            2130969917
    };

    /**
     * Two codes, 2130969534 and 2130969540.
     */
    public static final int[] ATTRS_r4 = {
            2130969534,
            2130969540
    };

    /**
     * Twelve codes. 2130969078 to 2130969082 are consecutive at positions 3 to 7.
     */
    public static final int[] ATTRS_s4 = {
            16842948,
            16842987,
            16842993,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969253,
            2130969598,
            2130969665,
            2130969683
    };

    /**
     * One code, 2130969207.
     */
    public static final int[] ATTRS_t4 = {
            2130969207
    };

    /**
     * One code, 2130968716.
     */
    public static final int[] ATTRS_u4 = {
            2130968716
    };

    /**
     * Seventeen codes: four smaller ones at positions 0 to 3, then thirteen larger ones, including
     * the pairs 2130969580 and 2130969581, and 2130969612 and 2130969613.
     */
    public static final int[] ATTRS_w4 = {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968837,
            2130968913,
            2130968981,
            2130969136,
            2130969186,
            2130969250,
            2130969580,
            2130969581,
            2130969612,
            2130969613,
            2130969718,
            2130969728,
            2130969926
    };

    /**
     * Ten codes: 2130968941 to 2130968945, then 2130968947 to 2130968951. 2130968946 is absent
     * here and appears in ATTRS_y2, so position 5 holds 2130968947.
     */
    public static final int[] ATTRS_x4 = {
            2130968941,
            2130968942,
            2130968943,
            2130968944,
            2130968945,
            2130968947,
            2130968948,
            2130968949,
            2130968950,
            2130968951
    };

    /**
     * Eleven codes. Positions 0 to 6 hold 2130968929 + p, the full run that ATTRS_s0 holds only in
     * part.
     */
    public static final int[] ATTRS_I4 = {
            2130968929,
            2130968930,
            2130968931,
            2130968932,
            2130968933,
            2130968934,
            2130968935,
            2130969629,
            2130969637,
            2130969711,
            2130969712
    };

    /**
     * 22 codes. 2130969844 to 2130969846 and 2130969850 to 2130969852 are runs of three, and
     * 2130969889 to 2130969891 is another.
     */
    public static final int[] ATTRS_J4 = {
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969139,
            2130969140,
            2130969245,
            2130969246,
            2130969839,
            2130969840,
            2130969844,
            2130969845,
            2130969846,
            2130969850,
            2130969851,
            2130969852,
            2130969856,
            2130969889,
            2130969890,
            2130969891,
            2130969896
    };

    /**
     * Three consecutive codes, 2130969661 to 2130969663.
     */
    public static final int[] ATTRS_K4 = {
            2130969661,
            2130969662,
            2130969663
    };

    /**
     * Ten codes. 2130968697 and 2130968698 at positions 4 and 5 also appear together in ATTRS_P1,
     * ATTRS_y2 and ATTRS_t7.
     */
    public static final int[] ATTRS_L4 = {
            16843039,
            2130968615,
            2130968671,
            2130968694,
            2130968697,
            2130968698,
            2130969025,
            2130969427,
            2130969629,
            2130969637
    };

    /**
     * Five codes: four smaller ones, then 2130969568.
     */
    public static final int[] ATTRS_W4 = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969568
    };

    /**
     * Two codes. 2130968920 is also position 0 of ATTRS_r7.
     */
    public static final int[] ATTRS_X4 = {
            16842960,
            2130968920
    };

    /**
     * Six codes with the same content as ATTRS_h, but a separate array, so the two do not share
     * writes.
     */
    public static final int[] ATTRS_Y4 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * One code, 16843161, which is also position 1 of ATTRS_i and position 0 of ATTRS_j.
     */
    public static final int[] ATTRS_Z4 = {
            16843161
    };

    /**
     * One code, 2130968982.
     */
    public static final int[] ATTRS_a5 = {
            2130968982
    };

    /**
     * Fourteen codes. 2130969729, 2130969730 and 2130969732 skip 2130969731, and 2130969847 to
     * 2130969849 are consecutive at positions 8 to 10.
     */
    public static final int[] ATTRS_b5 = {
            16843044,
            16843045,
            16843074,
            2130969647,
            2130969669,
            2130969729,
            2130969730,
            2130969732,
            2130969847,
            2130969848,
            2130969849,
            2130969888,
            2130969898,
            2130969899
    };

    /**
     * One code, 2130969913, which also appears in ATTRS_s3 and ATTRS_F3.
     */
    public static final int[] ATTRS_c5 = {
            2130969913
    };

    /**
     * Three codes. 16842994 at position 1 is also in ATTRS_g and ATTRS_v7.
     */
    public static final int[] ATTRS_d5 = {
            16842754,
            16842994,
            16843087
    };

    /**
     * 26 codes. After 2130969733 and 2130969735, positions 2 to 11 run from 2130969737 to
     * 2130969746 and positions 12 to 21 from 2130969749 to 2130969758, followed by four scattered
     * codes.
     */
    public static final int[] ATTRS_e5 = {
            2130969733,
            2130969735,
            2130969737,
            2130969738,
            2130969739,
            2130969740,
            2130969741,
            2130969742,
            2130969743,
            2130969744,
            2130969745,
            2130969746,
            2130969749,
            2130969750,
            2130969751,
            2130969752,
            2130969753,
            2130969754,
            2130969755,
            2130969756,
            2130969757,
            2130969758,
            2130969762,
            2130969764,
            2130969766,
            2130969767
    };

    /**
     * Sixteen codes: twelve smaller ones at positions 0 to 11, then four larger ones that ATTRS_C
     * also holds.
     */
    public static final int[] ATTRS_F5 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969120,
            2130969129,
            2130969772,
            2130969827
    };

    /**
     * One code, 2130969822.
     */
    public static final int[] ATTRS_T5 = {
            2130969822
    };

    /**
     * 67 codes at positions 0 to 66, with seven smaller ones first. Several long runs, such as
     * 2130968734 to 2130968744 at positions 7 to 17, mean that an inserted code shifts many later
     * positions at once.
     */
    public static final int[] ATTRS_V5 = {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968734,
            2130968735,
            2130968736,
            2130968737,
            2130968738,
            2130968739,
            2130968740,
            2130968741,
            2130968742,
            2130968743,
            2130968744,
            2130968954,
            2130968955,
            2130968956,
            2130968957,
            2130968958,
            2130968959,
            2130969033,
            2130969034,
            2130969035,
            2130969036,
            2130969037,
            2130969038,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
            2130969049,
            2130969050,
            2130969053,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969151,
            2130969152,
            2130969153,
            2130969154,
            2130969547,
            2130969548,
            2130969549,
            2130969550,
            2130969551,
            2130969561,
            2130969562,
            2130969563,
            2130969570,
            2130969571,
            2130969572,
            2130969629,
            2130969637,
            2130969694,
            2130969695,
            2130969696,
            2130969697,
            2130969698,
            2130969725,
            2130969726,
            2130969727
    };

    /**
     * Three codes: 16842804, then the consecutive 2130969039 and 2130969040.
     */
    public static final int[] ATTRS_j7 = {
            16842804,
            2130969039,
            2130969040
    };

    /**
     * Thirty codes. 2130968923 to 2130968928 at positions 5 to 10 match positions 3 to 8 of
     * ATTRS_a. 2130969863 to 2130969868 are another run of six.
     */
    public static final int[] ATTRS_n7 = {
            16842927,
            16843072,
            2130968752,
            2130968845,
            2130968846,
            2130968923,
            2130968924,
            2130968925,
            2130968926,
            2130968927,
            2130968928,
            2130969344,
            2130969346,
            2130969428,
            2130969436,
            2130969513,
            2130969514,
            2130969568,
            2130969720,
            2130969722,
            2130969723,
            2130969859,
            2130969863,
            2130969864,
            2130969865,
            2130969866,
            2130969867,
            2130969868,
            2130969870,
            2130969871
    };

    /**
     * Eight codes: seven smaller ones, then 2130968697 at position 7.
     */
    public static final int[] ATTRS_o7 = {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968697
    };

    /**
     * Twelve codes. 16843552 to 16843560 at positions 0 to 8 are the same nine codes that ATTRS_f2
     * holds at positions 1 to 9.
     */
    public static final int[] ATTRS_p7 = {
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130969900
    };

    /**
     * Eleven codes: 16842960 first, then ten larger ones, none consecutive except 2130968916 and
     * 2130968917.
     */
    public static final int[] ATTRS_q7 = {
            16842960,
            2130968687,
            2130968916,
            2130968917,
            2130969020,
            2130969252,
            2130969503,
            2130969552,
            2130969684,
            2130969901,
            2130969903
    };

    /**
     * Five codes: 2130968920, then 2130969593 to 2130969596, consecutive at positions 1 to 4.
     */
    public static final int[] ATTRS_r7 = {
            2130968920,
            2130969593,
            2130969594,
            2130969595,
            2130969596
    };

    /**
     * Five codes: two smaller ones and three larger ones.
     */
    public static final int[] ATTRS_s7 = {
            16842752,
            16842970,
            2130969536,
            2130969539,
            2130969837
    };

    /**
     * Three codes: 16842964, then the consecutive 2130968697 and 2130968698.
     */
    public static final int[] ATTRS_t7 = {
            16842964,
            2130968697,
            2130968698
    };

    /**
     * One code, 16842948, which also opens ATTRS_x1, ATTRS_y1, ATTRS_A1, ATTRS_k2 and ATTRS_s4.
     */
    public static final int[] ATTRS_u7 = {
            16842948
    };

    /**
     * Three codes. 16842994 and 16842995 are consecutive at positions 1 and 2.
     */
    public static final int[] ATTRS_v7 = {
            16842960,
            16842994,
            16842995
    };
}
