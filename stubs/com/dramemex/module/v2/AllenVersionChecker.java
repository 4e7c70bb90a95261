/* Version checker's small replacement (the library is not served under this name): its entry point. */
package com.dramemex.module.v2;

import com.dramemex.module.v2.builder.DownloadBuilder;
import com.dramemex.module.v2.builder.UIData;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** An update that is downloaded straight away, without asking a server first. */
    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }
}
