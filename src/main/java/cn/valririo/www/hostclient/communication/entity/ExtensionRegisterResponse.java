/*
 * Registration result describing a host and, through clusters, further hosts of the same shape.
 * Gson annotations accept both camelCase and PascalCase JSON keys for each field. Two helpers
 * flatten the data: getRasKeyDict maps each online flag to its key string, and hostIpToServerInfos
 * expands every comma-separated address into a HostEntry. Both helpers read only the top level and
 * its direct clusters; clusters nested inside a cluster are ignored.
 */
package cn.valririo.www.hostclient.communication.entity;

import android.text.TextUtils;

import cn.valririo.network.tcp.HostEntry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionRegisterResponse implements Serializable {

    private static final long serialVersionUID = -1352809417394268866L;
    /**
     * When reading JSON, Gson matches either spelling listed here; when writing, it uses the first
     * one.
     */
    @SerializedName(value = "isHostServer", alternate = {"IsHostServer"})
    private boolean isHostServer;
    @SerializedName(value = "hostIpList", alternate = {"HostIpList"})
    private String hostIpList;
    @SerializedName(value = "hostPort", alternate = {"HostPort"})
    private int hostPort;
    @SerializedName(value = "isOnline", alternate = {"IsOnline"})
    private boolean isOnline;
    @SerializedName(value = "keydata", alternate = {"Keydata"})
    private String keydata;
    @SerializedName(value = "hostDeviceId", alternate = {"HostDeviceId"})
    private String hostDeviceId;
    @SerializedName(value = "hostUserId", alternate = {"HostUserId"})
    private int hostUserId;
    /**
     * Each element has the same type, but only its top-level fields are used by the helpers below.
     */
    @SerializedName(value = "clusters", alternate = {"Clusters"})
    private List<ExtensionRegisterResponse> clusters;

    public String getKeydata() {
        return keydata;
    }

    public void setKeydata(String keydata) {
        this.keydata = keydata;
    }

    public String getHostDeviceId() {
        return hostDeviceId;
    }

    public void setHostDeviceId(String hostDeviceId) {
        this.hostDeviceId = hostDeviceId;
    }

    public int getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(int hostUserId) {
        this.hostUserId = hostUserId;
    }

    public String getHostIpList() {
        return hostIpList;
    }

    public void setHostIpList(String hostIpList) {
        this.hostIpList = hostIpList;
    }

    public int getHostPort() {
        return hostPort;
    }

    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }

    public boolean isHostServer() {
        return isHostServer;
    }

    public void setHostServer(boolean hostServer) {
        isHostServer = hostServer;
    }

    /**
     * Returns null, not an empty list, when hostIpList is null or empty. Splitting does not trim,
     * so "a, b" gives "a" and " b". The result of Arrays.asList is fixed-size: add and remove
     * throw.
     */
    public List<String> getHostIpArrayList(){
        if (TextUtils.isEmpty(hostIpList)) {
            return null;
        }
        return Arrays.asList(hostIpList.split(","));
    }

    /**
     * The key is a Boolean, so the map holds at most two entries, and a later cluster overwrites
     * an earlier key with the same flag. Example: top level online=true with key A, clusters
     * [online=true key B, online=false key C], gives {true: B, false: C}.
     */
    public Map<Boolean, String> getRasKeyDict(){
        Map<Boolean, String> result = new HashMap<>();
        result.put(isOnline, keydata);
        if (clusters != null) {
            for (ExtensionRegisterResponse response : clusters) {
                result.put(response.isOnline, response.keydata);
            }
        }
        return result;
    }

    /**
     * Puts the top-level entries first, then each cluster's entries in list order. Example:
     * hostIpList "a,b" plus one cluster with "c" gives three HostEntry objects, for a, b and c.
     */
    public List<HostEntry> hostIpToServerInfos(){
        List<HostEntry> result = new ArrayList<>(hostIpToServerInfos(this));
        if (clusters != null) {
            for (ExtensionRegisterResponse response : clusters) {
                result.addAll(hostIpToServerInfos(response));
            }
        }
        return result;
    }

    /**
     * Returns an empty list instead of null, so the public method can call addAll without a null
     * check.
     */
    private List<HostEntry> hostIpToServerInfos(ExtensionRegisterResponse response){
        if (TextUtils.isEmpty(response.hostIpList)) {
            return new ArrayList<>(0);
        }
        // Each part after splitting becomes one entry that shares the same device id, port, host
        // flag and online flag; an input like "a,,b" keeps the empty middle part as an address.
        String[] ips = response.hostIpList.split(",");
        List<HostEntry> result = new ArrayList<>(ips.length);
        for (String ip : ips) {
            HostEntry serverInfo = new HostEntry();
            serverInfo.DeviceId = response.hostDeviceId;
            serverInfo.isHostServer = response.isHostServer;
            serverInfo.port = response.hostPort;
            serverInfo.Address = ip;
            serverInfo.isOnline = response.isOnline;
            result.add(serverInfo);
        }
        return result;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public List<ExtensionRegisterResponse> getClusters() {
        return clusters;
    }

    public void setClusters(List<ExtensionRegisterResponse> clusters) {
        this.clusters = clusters;
    }
}
