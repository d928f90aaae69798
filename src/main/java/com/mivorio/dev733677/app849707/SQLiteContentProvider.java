/*
 * Abstract ContentProvider base that keeps one Boolean flag per calling thread.
 */
package com.mivorio.dev733677.app849707;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
private final ThreadLocal<Boolean> threadLocalFlag = new ThreadLocal<>();
}
