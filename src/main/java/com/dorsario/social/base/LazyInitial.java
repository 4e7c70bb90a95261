/*
 * A Runnable that runs initExistChannel on the manager singleton with a weakly held Context, so
 * deferred initialization neither keeps the Context alive nor runs after it has been collected.
 */
package com.dorsario.social.base;

import android.content.Context;

import java.lang.ref.WeakReference;

public class LazyInitial implements Runnable
    {
        private WeakReference<Context> refContext;

        public LazyInitial(Context mContext)
        {
            refContext = new WeakReference<>(mContext);
        }

        @Override
        public void run()
        {
            if (refContext == null)
            {
                return;
            }

            Context mContext = refContext.get();
            if (mContext == null)
            {
                return;
            }

            // Throwable is caught so a failing channel cannot crash the thread running this task,
            // but the channels the loop had not yet reached stay uninitialized.
            try
            {
                TerminusSocialManager.getInstance().initExistChannel(mContext);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
