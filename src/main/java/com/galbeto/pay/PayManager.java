/*
 * Routes payment calls to channel implementations. The constructor fills channelMap from
 * Constants.CHANNELS by instantiating each class reflectively. Lookups try the code as a map key
 * first and then search each channel's sub-channel list. initSDK stores the context and
 * initialises every channel named in Constants.CHANNEL_NAMES, and envCheck later reuses that
 * context. pay, addCardWallet, init and getChannelInfo resolve a channel and delegate to it, while
 * activity results go to every channel.
 */
package com.galbeto.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.common.MapBuilder;
import com.galbeto.pay.extinterface.IAddResultHandler;
import com.galbeto.pay.extinterface.IPayChannelHandler;
import com.galbeto.pay.extinterface.IPayResultHandler;
import com.galbeto.pay.extinterface.IPayService;
import com.galbeto.pay.model.PayChannel;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;

public class PayManager {


    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PayManager manager;
    private Map<String, IPayService> channelMap;
    private Context mContext = null;

    /**
     * The constructor is public, so extra instances each build their own channel map. getInstance
     * shares a single instance.
     */
    public PayManager() {
        createChannels();
    }

    public static PayManager getInstance() {
        if (manager == null) {
            synchronized (PayManager.class) {
                if (manager == null) {
                    manager = new PayManager();
                }
            }
        }

        return manager;
    }

    /**
     * Ignores its arguments and returns the shared singleton.
     */
    public Object getInstance(Object... param) {
        return getInstance();
    }

    /**
     * Must run before envCheck, which depends on mContext. Each channel receives init with null
     * params.
     */
    public void initSDK(Context context) {
        mContext = context;
        // Each channel is looked up by the code that its name maps to.
        for (Object channelName : Constants.CHANNEL_NAMES.keySet()) {
            String channelCode = (String)Constants.CHANNEL_NAMES.get(channelName);
            IPayService channelInstance = getChannelByName(context, channelCode);
            if (channelInstance != null) {
                channelInstance.init(context, null);
            }
        }
    }


    public void onResult(int requestCode,int resultCode,Intent intent) {
        handleActivityResult(requestCode,resultCode,intent);
    }

    /**
     * Instances are keyed by channel code. A class that cannot be created is left out, so its code
     * falls through to the sub-channel search in getChannelByName.
     */
    private void createChannels() {
        channelMap = MapBuilder.newHashMap();
        for (Map.Entry<Object, Object> entry : Constants.CHANNELS.entrySet()) { //遍历map
            String channelCode = (String)entry.getKey(); // 键
            String channelClassName =  (String)entry.getValue(); // 值
           if (channelMap.containsKey(channelCode)) {
               continue;
           }
           IPayService payChannel = createChannelByClassName(channelClassName);
           if (payChannel != null) {
               channelMap.put(channelCode, payChannel);
           }
        }
    }

    /**
     * Catching Throwable also covers linkage errors such as NoClassDefFoundError when a channel's
     * own dependencies are absent from the app, not just ClassNotFoundException.
     */
    private IPayService createChannelByClassName(String className) {
        try {
            Class<?> clz=Class.forName(className);
            Constructor<?> cons=clz.getConstructor();
            return (IPayService) cons.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolution order: an empty code gives null, a direct key returns its channel, and otherwise
     * the sub-channel search runs. For example, "601" is not a key, but it resolves to the "60"
     * instance if that channel's sub-channel value contains "601".
     */
    public IPayService getChannelByName(Context context, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        if (channelMap.containsKey(channel)) {
            return channelMap.get(channel);
        }
        String realChannel = getChannelBySubChannelName(context,channel);
        if (realChannel != null && channelMap.containsKey(realChannel)) {
            return channelMap.get(realChannel);
        }
        return null;
    }

    /**
     * Calls getChannelInfo with a null handler on every channel each time it runs. HashMap order
     * is unspecified, so when several channels match, which key is returned is not fixed.
     */
    public String getChannelBySubChannelName(Context context, String channel) {
        Set<Map.Entry<String, IPayService>> payChannelSet = channelMap.entrySet();
        for(Map.Entry<String, IPayService>  entry: payChannelSet) {
            IPayService  service =  entry.getValue();
            PayChannel   channelInfo = service.getChannelInfo(context,null);
            if (channelInfo == null || channelInfo.getSubChannel() == null || channelInfo.getSubChannel().isEmpty()) {
                continue;
            }
            if (channelInfo.getSubChannel().indexOf(channel) != -1) return entry.getKey();
        }
        return null;
    }

    /**
     * An unresolved channel is silently ignored.
     */
    public void init(Context context, String channel, Object params) {
        IPayService service = getChannelByName(context, channel);
        if (service != null) {
            service.init(context,params);
        }
    }

    /**
     * For an unresolved channel, the handler still receives onResult(null), and the method returns
     * null.
     */
    public PayChannel getChannelInfo(Context context, String channel, IPayChannelHandler resultHandler) {
        IPayService service = getChannelByName(context, channel);
        if (service != null) {
            return service.getChannelInfo(context,resultHandler);
        }
        if (resultHandler != null) {
            resultHandler.onResult(null);
        }
        return null;
    }

    /**
     * params must be mutable because seType is added for wallet codes. For example, channel "4"
     * gets seType "04". The check uses the raw code passed in, and an unresolved channel reports
     * PayChannelNotFound ("10006") to the handler.
     */
    public void pay(Context context, String channel, Map<String, Object> params, IPayResultHandler handler) {
        IPayService service = getChannelByName(context,channel);
         if (Constants.CHANNELS_UNION_PAY_TYPE.containsKey(channel)) {
             params.put("seType",Constants.CHANNELS_UNION_PAY_TYPE.get(channel));
         }
        if (service != null) {
            service.pay(context,params, handler);
        } else {
            handler.onError(Constants.PayErrorCode.PayChannelNotFound, new Exception("pay channel not found: " + channel));
        }
    }

    /**
     * Same not-found handling as pay, but no seType is added.
     */
    public  void addCardWallet(Context context,String channel,Map<String, Object> params,IAddResultHandler handler) {
        IPayService service = getChannelByName(context,channel);
         if (service != null) {
            service.addCardWallet(context,params,handler);
          } else {
            handler.onError(Constants.PayErrorCode.PayChannelNotFound, new Exception("pay channel not found: " + channel));
          }
    }


    /**
     * Every channel receives every result, so each implementation must ignore request codes that
     * are not its own.
     */
    public void handleActivityResult(int requestCode,int resultCode,Intent intent) {
        Set<Map.Entry<String, IPayService>> payChannelSet = channelMap.entrySet();
        for(Map.Entry<String, IPayService>  entry: payChannelSet) {
            IPayService  service =  entry.getValue();
            service.handleActivityResult(requestCode,resultCode,intent);
        }
    }

    /**
     * When initSDK has not been called, this only logs a warning and still runs each channel's
     * check, passing a null context to the lookups.
     */
    public void envCheck() {
        if (mContext == null) {
            FLog.w("@terminus/react-native-social", "context 为空");
        }
        for (Object channelName : Constants.CHANNEL_NAMES.keySet()) {
            String channelCode = (String)Constants.CHANNEL_NAMES.get(channelName);
            IPayService channelInstance = getChannelByName(mContext,channelCode);
            if (channelInstance != null) {
                channelInstance.envCheck();
            }
        }
    }

}
