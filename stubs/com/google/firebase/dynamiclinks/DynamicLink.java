// Stand-in for Firebase Dynamic Links' builders (not served here): a long link made from its parts, which is also the short link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialParameters;
        private Uri longLink;

        Builder() {}

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            androidParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            socialParameters = parameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        // <domain prefix>/?link=<link>&apn=<package>&amv=<version>&st=<title>&sd=<description>&si=<image>
        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(domainUriPrefix + "/").buildUpon().appendQueryParameter("link", String.valueOf(link));
            if (androidParameters != null) {
                // Here amv is always added, as 0 when setMinimumVersion was never called, whereas
                // Firebase adds it only once a minimum version has been set.
                uri.appendQueryParameter("apn", androidParameters.packageName).appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            if (socialParameters != null) {
                if (socialParameters.title != null) uri.appendQueryParameter("st", socialParameters.title);
                if (socialParameters.description != null) uri.appendQueryParameter("sd", socialParameters.description);
                if (socialParameters.imageUrl != null) uri.appendQueryParameter("si", socialParameters.imageUrl.toString());
            }
            return new DynamicLink(uri.build());
        }

        /**
         * The task is complete at once and never fails, with no request made, whereas Firebase
         * asks its server for a new, shorter link and may fail.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri uri = longLink != null ? longLink : buildDynamicLink().getUri();
            return Tasks.forResult(() -> uri);
        }
    }

    public static class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        private AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        private SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
