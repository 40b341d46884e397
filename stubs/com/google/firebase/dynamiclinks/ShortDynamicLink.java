// Stand-in for Firebase Dynamic Links' short link (not served here); Java, for both call styles.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
