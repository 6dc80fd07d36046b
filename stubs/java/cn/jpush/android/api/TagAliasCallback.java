/*
 * Stand-in for the unserved push-service client library: the type of the callback told of the
 * result of setting the device's alias (the app passes none).
 */
package cn.jpush.android.api;

/**
 * Empty here; the library's declares gotResult(int, String, Set<String>).
 */
public interface TagAliasCallback {
}
