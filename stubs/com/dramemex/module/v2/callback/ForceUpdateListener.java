/* Part of the version checker's small replacement (not served under this name): told when a forced update could not be downloaded. */
package com.dramemex.module.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
