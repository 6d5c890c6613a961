/*
 * Builds an immutable view of a ROME feed: its title, its description, one FeedEntry per feed item
 * in feed order, and a publish time. The feed's own date is used unless it is missing or zero. In
 * that case the first entry's date is used, provided there is an entry.
 */
package org.lansaza.lib.content.model;

import androidx.annotation.NonNull;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Holds basic info for a Feed, along with its entries
 */
public class FeedModel {

    private final String title;
    private final String description;
    private final FeedEntry[] entries;
    private final DateTime publishedDate;

    public FeedModel(SyndFeed feed) {
        this.title = feed.getTitle();
        this.description = feed.getDescription();
        // A null or empty entry list yields an empty array, so getEntries never returns null.
        if (feed.getEntries() != null && feed.getEntries().size() > 0) {
            List<FeedEntry> itemModels = new ArrayList<>();
            for (SyndEntry entry : feed.getEntries()) {
                itemModels.add(new FeedEntry(entry));
            }
            this.entries = itemModels.toArray(new FeedEntry[itemModels.size()]);
        } else {
            this.entries = new FeedEntry[0];
        }
        Date feedDate = feed.getPublishedDate();
        // A date of zero milliseconds is treated like a missing one, and the first entry's date is
        // used instead. With no entries and no date, Joda's DateTime treats a null instant as the
        // current time.
        if ((feedDate == null || feedDate.getTime() == 0) && this.entries.length > 0) {
            this.publishedDate = this.entries[0].getPublishedDate();
        } else {
            this.publishedDate = new DateTime(feedDate, DateTimeZone.UTC);
        }
    }

    public String getDescription() {
        return description;
    }

    @NonNull
    public FeedEntry[] getEntries() {
        return entries;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    public String getTitle() {
        return title;
    }
}
