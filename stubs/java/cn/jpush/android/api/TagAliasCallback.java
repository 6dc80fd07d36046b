/*
 * Stand-in for the unserved push-service client library: the callback told of the result of
 * setting the device's alias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** responseCode 0 means the alias was stored. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
