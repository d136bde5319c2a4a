/*
 * Keeps an in-memory list of NotifyStamp entries, one per row NotifyFlagDao returns for a fixed
 * set of message types, loaded lazily on first getStamps. Each synchronized block locks on the
 * messageTypes array; the volatile stampCache lets getStamps skip locking once loaded.
 * updateStamps merges new LastId/LastTime values into the cached stamps and saves the whole cache
 * in one batch, and clearCache forces the next getStamps to reload.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.www.db.NotifyFlagDao;
import cn.valririo.www.vo.notification.NotifyFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :NotifyFlag的内存缓存.
 */
public class NotifyStampCache {
    /**
     * Fixed list of message types to load, also used as the monitor for each synchronized block;
     * nothing here changes its contents after the static initializer.
     */
    private static final int[] messageTypes;
    private static volatile List<NotifyStamp> stampCache = null;//缓存


    static {
        // 需要缓存标记的消息类型
        messageTypes = new int[]{3000, 2000, 12, 13, 14, 16, 140, 160, 1000, 4000, 4100, 95276};
    }

    /**
     * 清空stampCache中的内容
     */
    static public void clearCache() {
        // The list itself is emptied before the reference is dropped, so a caller still holding
        // the list returned by getStamps also sees it empty.
        synchronized (messageTypes) {
            List<NotifyStamp> stamps = stampCache;
            if (stamps != null) {
                stamps.clear();
                stampCache = null;
            }
        }
    }

    /**
     * 读表中的所有标记
     */
    static public List<NotifyStamp> getStamps() {
        // Double-checked load: the volatile read avoids locking once loaded, and the second check
        // inside the lock stops two threads from both querying the DAO.
        if (stampCache == null) {//双重检测.
            synchronized (messageTypes) {
                if (stampCache == null) {
                    stampCache = toStamps(NotifyFlagDao.getInstance().queryByMessageTypes(messageTypes));
                }
            }//sync
        }
        return stampCache;
    }

    /**
     * 更新数据库中的标记.
     */
    static public void updateStamps(List<NotifyStamp> updated) {
        List<NotifyFlag> flags;
        synchronized (messageTypes) {
            // Expects the cache to be loaded already. For each cached stamp the first update with
            // the same MessageType wins and updates for types not in the cache are dropped, e.g.
            // cache {3000: LastId 5} with updates {3000: 9, 7: 4} leaves {3000: 9}.
            for (NotifyStamp stamp : stampCache) {
                for (NotifyStamp update : updated) {
                    if (update.MessageType == stamp.MessageType) {
                        stamp.LastId = update.LastId;
                        stamp.LastTime = update.LastTime;
                        break;
                    }
                }
            }
            //先封装到内存, 再批量更新
            flags = toFlags(stampCache);
        }//sync
        // flags are fresh copies built under the lock, so the batch save runs without holding the
        // lock and is unaffected by later cache changes.
        NotifyFlagDao.getInstance().saveAll(flags);//批量更新
    }

    /**
     * 将标记封装为NotifyStamp
     */
    static private List<NotifyStamp> toStamps(List<NotifyFlag> flags) {
        List<NotifyStamp> stamps = new ArrayList<>();
        for (NotifyFlag flag : flags) {
            NotifyStamp stamp = new NotifyStamp();
            stamp.MessageType = flag.getMessageType();
            stamp.LastId = flag.getLastId();
            stamp.LastTime = flag.getLastTime();
            stamps.add(stamp);
        }
        return stamps;
    }

    /**
     * 缓存恢复为数据库能存取的格式, 从而可以批量更新.
     */
    static private List<NotifyFlag> toFlags(List<NotifyStamp> stamps) {
        List<NotifyFlag> flags = new ArrayList<>();
        for (NotifyStamp stamp : stamps) {
            NotifyFlag flag = new NotifyFlag();
            flag.setMessageType(stamp.MessageType);
            flag.setLastId(stamp.LastId);
            flag.setLastTime(stamp.LastTime);
            flags.add(flag);
        }
        return flags;
    }
}
