/*
 * Copies the title, description, link and publish time out of a ROME syndication entry and picks
 * one image URL for it. The image is taken from the first img tag in the description. If there is
 * none, it comes from the first content block containing such a tag, and as a last resort from a
 * Media RSS thumbnail. All values are fixed at construction and exposed through getters.
 */
package org.lansaza.lib.content.model;

import com.rometools.modules.mediarss.MediaEntryModule;
import com.rometools.modules.mediarss.types.Metadata;
import com.rometools.rome.feed.module.Module;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Holds basic info for a Feed Entry
 */
public class FeedEntry {
    /**
     * Matches an img tag with its letters in any case and a src attribute quoted with ' or ".
     * Group 1 is the URL, so <IMG alt="x" SRC = 'a.png'> gives a.png.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    private final String title;
    private final String description;
    private final String link;
    private final DateTime publishedDate;
    private final String imageUrl;

    FeedEntry(SyndEntry entry) {
        this.title = entry.getTitle();
        // A missing description becomes "" so that findImageUrl can always run the matcher on it.
        this.description = entry.getDescription() != null ? entry.getDescription().getValue() : "";
        this.link = entry.getLink();
        // An entry with no publish date is stamped with the current time; either way the value is
        // held in UTC.
        this.publishedDate = new DateTime(entry.getPublishedDate() != null ? entry.getPublishedDate().getTime() : System.currentTimeMillis(), DateTimeZone.UTC);
        // Must run after description is assigned, because findImageUrl reads that field.
        this.imageUrl = findImageUrl(entry);
    }

    /**
     * Returns "" when no source yields a URL.
     */
    private String findImageUrl(SyndEntry entry) {
        String result = "";
        Matcher descriptionMatcher = IMAGE_PATTERN.matcher(description);
        if (descriptionMatcher.find()) {
            result = descriptionMatcher.group(1);
        }
        // Content blocks are searched only when the description gave nothing, in order, stopping
        // at the first match. A null value is matched as "".
        if (StringUtils.isEmpty(result) && entry.getContents() != null) {
            for (SyndContent diffContent : entry.getContents()) {
                Matcher contentMatcher = IMAGE_PATTERN.matcher(StringUtils.defaultString(diffContent.getValue()));
                if (contentMatcher.find()) {
                    result = contentMatcher.group(1);
                    break;
                }
            }
        }
        if (!StringUtils.isEmpty(result)) {
            try {
                // Turns HTML entities in the extracted URL into characters, so a?x=1&amp;y=2
                // becomes a?x=1&y=2.
                result = StringEscapeUtils.unescapeHtml4(result);
            } catch (Exception e) {
                // Ignore
            }
        }
        // Thumbnails are checked only when both HTML searches failed, and their URL is returned
        // without passing through StringEscapeUtils.unescapeHtml4.
        if (StringUtils.isEmpty(result) && entry.getModules() != null) {
            for (Module module : entry.getModules()) {
                if (module instanceof MediaEntryModule) {
                    MediaEntryModule mediaModule = (MediaEntryModule) module;
                    Metadata mediaBlock = mediaModule.getMetadata();
                    if (mediaBlock != null && mediaBlock.getThumbnail() != null && mediaBlock.getThumbnail().length > 0) {
                        // Uses the first thumbnail of the first Media RSS module that has any
                        // thumbnails.
                        return mediaBlock.getThumbnail()[0].getUrl().toString();
                    }
                }
            }
        }

        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
