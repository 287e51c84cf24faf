// Stand-in for the Play Store's install-referrer service (a host app, not to be had here): a local
// binder that answers the referrer it was given, for the package_name it was asked for.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {

    private final String referrer;

    public PlayStoreReferrerService(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Omits the click and install timestamps the Play Store also returns.
     */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("package_name", request.getString("package_name"));
        details.putString("install_referrer", referrer);
        return details;
    }
}
