// Stand-in for WCDB's com.tencent.wcdb.Cursor: WCDB's native library cannot load here, so its cursors are Android's.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
