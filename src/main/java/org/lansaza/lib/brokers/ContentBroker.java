package org.lansaza.lib.brokers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class ContentBroker extends BaseBroker {

	private final ConcurrentHashMap<Long, String> mRegexpCache;

	ContentBroker(BrokerManager manager) {
		super(manager);
		mRegexpCache = new ConcurrentHashMap<>();
	}

	public void clearRegexpCache() {
		synchronized(mRegexpCache) {
			mRegexpCache.clear();
		}
	}

	public String replaceRegex(String input, String regex, String replace) {
		// For small strings do not use cache
		if (input.length() < 150) {
			return Pattern.compile(regex,0).matcher(input).replaceAll(replace);
		}

		// For long text, use cache to avoid recompute
		Long key = (long) input.hashCode() + regex.hashCode() + replace.hashCode();
		synchronized(mRegexpCache) {

			if (mRegexpCache.containsKey(key)) {
				return mRegexpCache.get(key);
			}
		}
		String output = Pattern.compile(regex, 0).matcher(input).replaceAll(replace);
		synchronized(mRegexpCache) {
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
