/*
 * Keeps a process-wide registry of social channels keyed by name, built once by reflectively
 * creating every class listed in TerminusSocialConstants.CHANNELS. Callers get the singleton with
 * getInstance, then initialize channels all at once through initExistChannel or one at a time
 * through the channelInit overloads, which resolve a name with getChannelByName. A name resolves
 * either as a registry key or, failing that, as a sub-channel listed in some channel's
 * TerminusSocialChannelInfo. Activity results are passed to the channels in turn until one reports
 * that it handled them.
 */
package com.dorsario.social.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.common.MapBuilder;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminusSocialManager {

    /**
     * volatile ensures that other threads see the instance fully constructed when they read it in
     * the unsynchronized first check in getInstance.
     */
    private static volatile TerminusSocialManager manager = null;
    private Map<String, ITerminusSocialChannel> channelMap;

    private TerminusSocialManager()
    {
        createChannels();
    }

    /**
     * The lock is taken only while the instance is still null, and the second check inside it
     * stops two threads that both passed the first check from building two registries.
     */
    public static TerminusSocialManager getInstance()
    {
        if (manager == null)
        {
            synchronized (TerminusSocialManager.class)
            {
                if (manager == null)
                {
                    manager = new TerminusSocialManager();
                }
            }
        }
        return manager;
    }

    /**
     * Example: an entry whose class is missing, has no public no-argument constructor or does not
     * implement the interface yields null and is left out of the map, so lookups for that name
     * return null.
     */
    private void createChannels()
    {
        channelMap = MapBuilder.newHashMap();
        for (Map.Entry<String, String> entry : TerminusSocialConstants.CHANNELS.entrySet())
        {
            String channelName = entry.getKey();
            String channelClsName = entry.getValue();

            // 通过 channel 名称防止重复创建
            if (channelMap.containsKey(channelName))
            {
                continue;
            }

            ITerminusSocialChannel channel = createChannelByClassName(channelClsName);
            if (channel != null)
            {
                channelMap.put(channelName, channel);
            }
        }
    }

    private ITerminusSocialChannel createChannelByClassName(String channelClsName)
    {
        try
        {
            Class<?> aClass = Class.forName(channelClsName);
            return (ITerminusSocialChannel) aClass.getConstructor().newInstance();
        }
        catch (Throwable ignore)
        {
        }
        return null;
    }

    /**
     * Calls the context-only channelInit on each registered channel; an exception from one channel
     * ends the loop and reaches the caller.
     */
    public void initExistChannel(Context mContext)
    {
        if (channelMap == null)
        {
            return;
        }

        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet())
        {
            entry.getValue().channelInit(mContext);
        }
    }

    /**
     * 传入的字符串直接在 channelMap 中搜索，如果没有就走反向搜索 subChannel 列表
     */
    public ITerminusSocialChannel getChannelByName(String channelName)
    {
        if (TextUtils.isEmpty(channelName))
        {
            return null;
        }

        // 如果直接从 channelMap 找到，那么直接返回
        if (channelMap.containsKey(channelName))
        {
            return channelMap.get(channelName);
        }

        // Example: if "x" is not a key but the channel registered as "y" lists "x" among its
        // sub-channels, this gives "y" and that channel is returned.
        String targetChannelName = getChannelBySubChannelName(channelName);

        if (targetChannelName != null && channelMap.containsKey(targetChannelName))
        {
            return channelMap.get(targetChannelName);
        }

        return null;
    }

    /**
     * Returns the key of the first channel, in map iteration order, whose info lists an equal
     * name; channels whose info is null are skipped, and null means no channel matched.
     */
    public String getChannelBySubChannelName(String subChannelName)
    {
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet())
        {
            TerminusSocialChannelInfo channelInfo = entry.getValue().getChannelInfo();
            if (channelInfo != null
                    && !channelInfo.getSubChannel().isEmpty() && channelInfo.getSubChannel().indexOf(subChannelName) != -1)
            {
                return entry.getKey();
            }
        }

        return null;
    }

    public List<ITerminusSocialChannel> getAllChannel()
    {
        List<ITerminusSocialChannel> channelList = new ArrayList<>();
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet())
        {
            channelList.add(entry.getValue());
        }
        return channelList;
    }

    /**
     * Entries can be null, because each channel's info is added without a null check.
     */
    public List<TerminusSocialChannelInfo> getChannelInfo()
    {
        List<TerminusSocialChannelInfo> channelInfoList = new ArrayList<>();
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet())
        {
            channelInfoList.add(entry.getValue().getChannelInfo());
        }
        return channelInfoList;
    }

    /**
     * A null context returns silently, and a name that does not resolve does nothing, so an
     * unknown channel gives no error.
     */
    public void channelInit(Context mContext, String channel)
    {
        if (mContext == null)
        {
            return;
        }
        ITerminusSocialChannel iTerminusSocialChannel = getChannelByName(channel);
        if (iTerminusSocialChannel != null)
        {
            iTerminusSocialChannel.channelInit(mContext);
        }
    }

    public void channelInit(Context mContext, String channel, String appKey, String appSecret)
    {
        if (mContext == null)
        {
            return;
        }
        ITerminusSocialChannel iTerminusSocialChannel = getChannelByName(channel);
        if (iTerminusSocialChannel != null)
        {
            iTerminusSocialChannel.channelInit(mContext, appKey, appSecret);
        }
    }

    public void channelInit(Context mContext, String channel, String appKey, String appSecret, String region)
    {
        if (mContext == null)
        {
            return;
        }
        ITerminusSocialChannel iTerminusSocialChannel = getChannelByName(channel);
        if (iTerminusSocialChannel != null)
        {
            iTerminusSocialChannel.channelInit(mContext, appKey, appSecret, region);
        }
    }

    public void channelInit(Context mcontext, String channel, HashMap<String, String> specific) {
        ITerminusSocialChannel iTerminusSocialChannel = getChannelByName(channel);
        HashMap<String, Object> params = MapBuilder.newHashMap();
        params.put("channel", channel);
        if(iTerminusSocialChannel != null) {
            iTerminusSocialChannel.channelInit(mcontext, specific);
        }
    }

    /**
     * Offers the result to channels in map iteration order and stops at the first that returns
     * true, so at most one channel consumes a result; if none does, it is dropped silently.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet())
        {
            ITerminusSocialChannel iTerminusSocialChannel = entry.getValue();
            boolean handled = iTerminusSocialChannel.handleActivityResult(requestCode, resultCode, data);
            if (handled)
            {
                break;
            }
        }
    }
}
