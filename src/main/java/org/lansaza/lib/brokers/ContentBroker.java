/*
 * Performs regular-expression replacements and caches the outputs for inputs of 150 characters or
 * more; shorter inputs are computed every time. The two maps share one key and are changed
 * together under the lock on mRegexpCache. Entries are removed only by clearRegexpCache.
 */
package org.lansaza.lib.brokers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class ContentBroker extends BaseBroker {

	private final ConcurrentHashMap<Long, String> mRegexpCache;
	private final ConcurrentHashMap<Long, String[]> mRegexpKeys;

	ContentBroker(BrokerManager manager) {
		super(manager);
		mRegexpCache = new ConcurrentHashMap<>();
		mRegexpKeys = new ConcurrentHashMap<>();
	}

	public void clearRegexpCache() {
		synchronized(mRegexpCache) {
			mRegexpCache.clear();
			mRegexpKeys.clear();
		}
	}

	public String replaceRegex(String input, String regex, String replace) {
		// For small strings do not use cache
		if (input.length() < 150) {
			return Pattern.compile(regex,0).matcher(input).replaceAll(replace);
		}

		// For long text, use cache to avoid recompute
		Long key = (long) input.hashCode() + regex.hashCode() + replace.hashCode();
		// The key sums three int hashes in long arithmetic because the first hash is cast, so
		// hashes 10, 20 and 30 give 60, and large hashes cannot wrap around an int.
		synchronized(mRegexpCache) {

			if (mRegexpCache.containsKey(key)) {
				String[] cachedKey = mRegexpKeys.get(key);
				// A matching key alone is not enough, since different strings can share a hash
				// sum.
				if (cachedKey != null && cachedKey[0].equals(input) && cachedKey[1].equals(regex) && cachedKey[2].equals(replace)) {
					return mRegexpCache.get(key);
				}
			}
		}
		String output = Pattern.compile(regex, 0).matcher(input).replaceAll(replace);
		synchronized(mRegexpCache) {
			mRegexpKeys.put(key, new String[] { input, regex, replace });
			mRegexpCache.put(key, output);
		}
		return output;
	}

	@Override
	protected void onStop() {

	}

	@Override
	protected void onEnabledChanged(boolean enabled) {

	}
}
