/*
 * Turns BB-style markup such as "[b]text[/b]" or "[c=#FF0000]text[/c]" into Android styled text,
 * and separately rewrites such markup in normalised form while running text filters over the plain
 * text. A static table maps each lowercase tag name to an anonymous BBCodeTag that supplies a
 * sample, icon, label resource, value type and one span. parseText and toSpannable walk the input
 * the same way: find the first opening tag, look for its close tag after it, recurse into the
 * enclosed text, then recurse into the rest. Tags found in the table with a close tag become spans
 * or normalised tags; any other bracketed text is kept as literal text.
 */
package org.lansaza.lib.parser;

import org.lansaza.lib.R;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;


/**
 * Class to handle BB code parsing
 */
public class BBCodeParser {

    /**
     * Matches opening tags only: group 1 is the name, which cannot contain "/", "]" or "=", and
     * group 3 is the optional value after "=". "[c=#FF0000]" gives "c" and "#FF0000", while "[/b]"
     * never matches because of its "/".
     */
    private static final Pattern tagPattern = Pattern.compile("\\[([^/\\]=]+)(=([^\\]]+))?\\]");
    /**
     * Keyed by lowercase tag name; both walkers lowercase a found name before looking it up here,
     * so "[B]" reaches the bold entry. Filled once in the static block below and only read
     * afterwards.
     */
    private static final HashMap<String, BBCodeTag> tags = new HashMap<>();

    static {
        // Each entry's span covers the whole enclosed text, from 0 to its length, and
        // EXCLUSIVE_EXCLUSIVE keeps it from growing over text later inserted at either edge.
        tags.put("b", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[b]%s[/b]", input);
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_bold;
            }

            @Override
            public String getSample() {
                // Samples reuse format with fixed text, so this one reads "[b]text[/b]".
                return format(null, "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_bold;
            }

            @Override
            public boolean isTextStyle() {
                return true;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
        tags.put("i", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[i]%s[/i]", input);
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_italic;
            }

            @Override
            public String getSample() {
                return format(null, "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_italic;
            }

            @Override
            public boolean isTextStyle() {
                return true;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
        tags.put("u", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[u]%s[/u]", input);
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_underline;
            }

            @Override
            public String getSample() {
                return format(null, "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_underline;
            }

            @Override
            public boolean isTextStyle() {
                return true;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
        // Takes a value that is either a color literal or a global name, which is why
        // getGlobalType reports COLOR.
        tags.put("c", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[c=%s]%s[/c]", value, input);
            }

            @Override
            public GlobalType getGlobalType() {
                return GlobalType.COLOR;
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_paint;
            }

            @Override
            public String getSample() {
                return format("#FF0000", "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_color;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                // The value is first read as a color literal; if that throws, it is taken as the
                // name of a global whose evaluated value is parsed instead, and a second failure
                // leaves the text without a color span.
                try {
                    int color = UnitHelper.parseColor(value);
                    spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    GlobalsContext globals = ctx.getGlobals();
                    // An empty value or a missing globals context skips the lookup, so no span is
                    // set.
                    if (!TextUtils.isEmpty(value) && globals != null) {
                        GlobalVar globalVar = globals.getGlobalVar(value);
                        if (globalVar != null) {
                            Object newValue = globalVar.evaluate(ctx);
                            if (newValue != null) {
                                try {
                                    int color = UnitHelper.parseColor(newValue.toString());
                                    spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (IllegalArgumentException ignore) {
                                }
                            }
                        }
                    }
                }
            }
        });
        tags.put("bg", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[bg=%s]%s[/bg]", value, input);
            }

            @Override
            public GlobalType getGlobalType() {
                return GlobalType.COLOR;
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_color_fill;
            }

            @Override
            public String getSample() {
                return format("#FFFF00", "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_bg;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                // Same two-step lookup as the color tag, but the result colors the background
                // instead of the glyphs.
                try {
                    int color = UnitHelper.parseColor(value);
                    spannable.setSpan(new BackgroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    GlobalsContext globals = ctx.getGlobals();
                    if (!TextUtils.isEmpty(value) && globals != null) {
                        GlobalVar globalVar = globals.getGlobalVar(value);
                        if (globalVar != null) {
                            Object newValue = globalVar.evaluate(ctx);
                            if (newValue != null) {
                                try {
                                    int color = UnitHelper.parseColor(newValue.toString());
                                    spannable.setSpan(new BackgroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (IllegalArgumentException ignore) {
                                }
                            }
                        }
                    }
                }
            }
        });
        tags.put("f", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[f=%s]%s[/f]", value, input);
            }

            @Override
            public GlobalType getGlobalType() {
                return GlobalType.FONT;
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_font;
            }

            @Override
            public String getSample() {
                return format("myfont", "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_font;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                ResourceLoader loader = ctx.getEnvironment();
                // Unlike the color tags, both paths can run: a value that KFile.isKfileString
                // accepts sets a typeface span, and the same value is then still tried as a global
                // name.
                if (KFile.isKfileString(value)) {
                    KFile fontKfile = new KFile.KFileBuilder(value).build();
                    spannable.setSpan(new CustomTypefaceSpan(loader.getTypeface(fontKfile)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                GlobalsContext globals = ctx.getGlobals();
                if (!TextUtils.isEmpty(value) && globals != null) {
                    GlobalVar globalVar = globals.getGlobalVar(value);
                    // Only globals of type FONT are used; their evaluated value must itself pass
                    // KFile.isKfileString, and a null value becomes "" and is checked like any
                    // other string.
                    if (globalVar != null && globalVar.getType() == GlobalType.FONT) {
                        Object obj = globalVar.evaluate(ctx);
                        String varFontValue = obj != null ? obj.toString() : "";
                        if (KFile.isKfileString(varFontValue)) {
                            KFile fontKfile = new KFile.KFileBuilder(varFontValue).build();
                            spannable.setSpan(new CustomTypefaceSpan(loader.getTypeface(fontKfile)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        });
        tags.put("s", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[s=%s]%s[/s]", value, input);
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_size;
            }

            @Override
            public String getSample() {
                return format("1.2", "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_size;
            }

            @Override
            public boolean isTextStyle() {
                return true;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                // Any result not above zero, including the 0.0f default, falls through to the
                // global lookup; the sample "1.2" draws the text at 1.2 times the surrounding
                // size.
                float scale = MathUtils.parseFloatOr(value, 0.0f);
                if (scale > 0) {
                    spannable.setSpan(new RelativeSizeSpan(scale), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    GlobalsContext globals = ctx.getGlobals();
                    if (!TextUtils.isEmpty(value) && globals != null) {
                        GlobalVar globalVar = globals.getGlobalVar(value);
                        if (globalVar != null) {
                            Object newValue = globalVar.evaluate(ctx);
                            if (newValue != null) {
                                scale = MathUtils.parseFloatOr(newValue.toString(), 0.0f);
                                // A global's value gets the same check, so a zero or negative
                                // result sets no span.
                                if (scale > 0) {
                                    spannable.setSpan(new RelativeSizeSpan(scale), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            }
        });
        tags.put("x", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[x=%s]%s[/x]", value, input);
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_format_horizontal_align_center;
            }

            @Override
            public String getSample() {
                return format("0.5", "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_xscale;
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                // A value that does not parse is tried as a global name, and "0.5" draws glyphs at half width.
                float scale = MathUtils.parseFloatOr(value, 0.0f);
                // Negative scales are handled like unparseable ones, so "-1" is looked up as a
                // global name.
                if (scale > 0) {
                    spannable.setSpan(new ScaleXSpan(scale), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    GlobalsContext globals = ctx.getGlobals();
                    if (!TextUtils.isEmpty(value) && globals != null) {
                        GlobalVar globalVar = globals.getGlobalVar(value);
                        if (globalVar != null) {
                            Object newValue = globalVar.evaluate(ctx);
                            if (newValue != null) {
                                scale = MathUtils.parseFloatOr(newValue.toString(), 0.0f);
                                if (scale > 0) {
                                    spannable.setSpan(new ScaleXSpan(scale), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            }
        });
        tags.put("bl", new BBCodeTag() {
            @Override
            public String format(String value, String input) {
                return String.format("[bl=%s]%s[/bl]", value, input);
            }

            @Override
            public IIcon getIcon() {
                return CommunityMaterial.Icon.cmd_blur;
            }

            @Override
            public String getSample() {
                return format("5", "text");
            }

            @Override
            public int getLabelRes() {
                return R.string.bbcode_blur;
            }

            @Override
            public boolean isTextStyle() {
                return false;
            }

            // Positive values give a normal blur, negative ones a solid blur of the same radius
            private void applyBlur(SpannableStringBuilder spannable, float value) {
                if (value != 0) {
                    // The sign picks the style: "5" gives a NORMAL blur of radius 5, "-5" a SOLID
                    // blur of radius 5.
                    final BlurMaskFilter.Blur blurType = value > 0 ? BlurMaskFilter.Blur.NORMAL : BlurMaskFilter.Blur.SOLID;
                    // The absolute value is used as the radius because BlurMaskFilter expects a
                    // radius greater than zero.
                    value = Math.abs(value);
                    spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(value, blurType)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            @Override
            void applySpan(KContext ctx, SpannableStringBuilder spannable, String value) {
                float scale = MathUtils.parseFloatOr(value, 0.0f);
                // Zero is also the parse default, so "0" and unparseable text both go to the
                // global lookup; a global evaluating to 0 then sets nothing, because applyBlur
                // skips zero.
                if (scale != 0) {
                    applyBlur(spannable, scale);
                } else {
                    GlobalsContext globals = ctx.getGlobals();
                    if (!TextUtils.isEmpty(value) && globals != null) {
                        GlobalVar globalVar = globals.getGlobalVar(value);
                        if (globalVar != null) {
                            Object newValue = globalVar.evaluate(ctx);
                            if (newValue != null) {
                                scale = MathUtils.parseFloatOr(newValue.toString(), 0.0f);
                                applyBlur(spannable, scale);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Parse and filter a text, applying required formatting
     *
     * @param input   input text
     * @param filters text filters to be applied
     * @param locale  text locale
     * @return filtered text
     */
    public static String parseText(@Nullable String input, EnumSet<TextFilter> filters, Locale locale) {
        // Null input yields an empty string rather than null.
        StringBuilder sb = new StringBuilder();
        if (input == null) {
            return sb.toString();
        }
        Matcher matcher = tagPattern.matcher(input);
        // Each call handles only the first opening tag and leaves the rest to recursive calls, so
        // recursion depth grows with the number of tags in the input.
        if (matcher.find()) {
            String tagName = matcher.group(1) != null ? matcher.group(1).trim() : "";
            // Text before the tag is filtered as a separate piece, never joined with the tag
            // markup.
            sb.append(TextFilter.apply(filters, input.substring(0, matcher.start()), locale));
            String closeTag = "[/" + tagName + "]";
            // The close tag keeps the opening tag's case, so "[B]x[/b]" is not paired. It is
            // searched from the end of the opening tag and the first match wins: in
            // "[b]a[b]c[/b]d[/b]" the outer tag ends at the first "[/b]".
            int closeTagPosition = input.indexOf(closeTag, matcher.end());
            String cleanTagName = tagName.toLowerCase();
            // A pair is rewritten only when its close tag exists and the lowercased name is in the
            // table; an unknown tag such as "[z]" or a tag never closed goes to the else branch.
            if (closeTagPosition >= 0 && tags.containsKey(cleanTagName)) {
                int sliceStart = Math.min(matcher.end(), closeTagPosition);
                if (sliceStart > input.length()) {
                    sliceStart = input.length() - 1;
                }
                // The enclosed text is parsed recursively, so nested tags are normalised and
                // filtered too; for "[b][i]x[/i][/b]" the inner call returns "[i]x[/i]" with x
                // filtered.
                String subInput = parseText(input.substring(sliceStart, closeTagPosition), filters, locale);
                // Pairs whose content comes back empty are dropped whole: "[b][/b]" yields
                // nothing, as does a tag whose text is empty after filtering.
                if (!StringUtils.isEmpty(subInput)) {
                    sb.append("[");
                    sb.append(cleanTagName);
                    if (matcher.group(3) != null) {
                        // The value is lowercased and trimmed, so "[C= #FF0000 ]x[/C]" is
                        // rewritten as "[c=#ff0000]x[/c]"; global names and font values given as
                        // values are lowercased the same way.
                        sb.append("=").append(matcher.group(3).toLowerCase().trim());
                    }
                    sb.append("]");
                    sb.append(subInput);
                    // Closed with the same lowercased name as the opening tag, so toSpannable pairs them.
                    sb.append("[/").append(cleanTagName).append("]");
                }
                // Processing resumes just after the close tag; when that is the end of the input
                // nothing more is appended.
                int nextProcessPosition = closeTagPosition + closeTag.length();
                if (nextProcessPosition < input.length()) {
                    sb.append(parseText(input.substring(nextProcessPosition), filters, locale));
                }

            } else {
                // The tag is not paired, so its own text is kept literally but passed through the
                // filters and parsing continues after it: "[z]a[/z]" becomes filtered "[z]"
                // followed by filtered "a[/z]", which holds no opening tag.
                int sliceEnd = matcher.end();
                if (sliceEnd > input.length()) {
                    sliceEnd = input.length();
                }
                sb.append(TextFilter.apply(filters, input.substring(matcher.start(), sliceEnd), locale));
                sb.append(parseText(input.substring(sliceEnd), filters, locale));
            }
        } else {
            // No opening tag remains, so the whole rest is filtered in one piece.
            sb.append(TextFilter.apply(filters, input, locale));
        }

        return sb.toString();
    }

    /**
     * Returns all BBCode tags
     *
     * @return all {@link BBCodeTag}
     */
    public static Collection<BBCodeTag> getTags() {
        // Returns the map's live values view, in HashMap order rather than insertion order.
        return tags.values();
    }

    /**
     * Converts BBCode input to a {@link SpannableStringBuilder}
     *
     * @param ctx Current KContext
     * @param input String to parse
     * @return the styled text
     */
    public static SpannableStringBuilder toSpannable(KContext ctx, String input) {
        // Mirrors parseText step for step but builds spans instead of text and applies no filters;
        // unlike parseText it has no null check, so input must be non-null.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        Matcher matcher = tagPattern.matcher(input);
        if (matcher.find()) {
            String tagName = matcher.group(1) != null ? matcher.group(1).trim() : "";
            // Leading plain text is appended without any span.
            spannable.append(input.substring(0, matcher.start()));
            String closeTag = "[/" + tagName + "]";
            int closeTagPosition = input.indexOf(closeTag, matcher.end());
            String cleanTagName = tagName.toLowerCase();
            if (closeTagPosition >= 0 && tags.containsKey(cleanTagName)) {
                int sliceStart = Math.min(matcher.end(), closeTagPosition);
                if (sliceStart > input.length()) {
                    sliceStart = input.length() - 1;
                }
                // Inner tags become spans first and the outer tag's span is then laid over the
                // whole inner result, so "[b][i]x[/i][/b]" ends with both an italic and a bold
                // span on "x".
                SpannableStringBuilder subSpannable = toSpannable(ctx, input.substring(sliceStart, closeTagPosition));
                // Empty content adds nothing and sets no span, matching how parseText drops empty
                // pairs.
                if (!StringUtils.isEmpty(subSpannable)) {
                    // A missing value arrives as "", for which every tag skips its global lookup.
                    String value = matcher.group(3) != null ? matcher.group(3).toLowerCase().trim() : "";
                    // get returns a tag here because containsKey was checked above.
                    BBCodeParser.tags.get(cleanTagName).applySpan(ctx, subSpannable, value);
                    spannable.append(subSpannable);
                }
                int nextProcessPosition = closeTagPosition + closeTag.length();
                if (nextProcessPosition < input.length()) {
                    spannable.append(toSpannable(ctx, input.substring(nextProcessPosition)));
                }

            } else {
                // Unknown or unclosed tags stay in the output as literal, unstyled text.
                int sliceEnd = matcher.end();
                if (sliceEnd > input.length()) {
                    sliceEnd = input.length();
                }
                spannable.append(input.substring(matcher.start(), sliceEnd));
                spannable.append(toSpannable(ctx, input.substring(sliceEnd)));
            }
        } else {
            spannable.append(input);
        }

        return spannable;
    }

    /**
     * Describes one tag; the private constructor means subclasses can only be written inside
     * BBCodeParser, as the table entries are.
     */
    public static abstract class BBCodeTag {
        private BBCodeTag() {
        }

        /**
         * Wraps input in this tag, placing value after "=" for tags that take one; bold, italic
         * and underline ignore value, which is why their samples pass null.
         */
        public abstract String format(String value, String input);

        public abstract IIcon getIcon();

        /**
         * Null for tags whose value is a number or absent; the color and background tags return
         * COLOR and the font tag FONT.
         */
        public GlobalType getGlobalType() {
            return null;
        }

        public abstract String getSample();

        public abstract int getLabelRes();

        /**
         * Bold, italic, underline and size override this to return true.
         */
        public boolean isTextStyle() {
            return false;
        }

        /**
         * Sets this tag's span over the whole of spannable, reading value as a literal or as a
         * global name; where the value cannot be used, no span is added.
         */
        abstract void applySpan(KContext context, SpannableStringBuilder spannable, String value);

    }

    /**
     * Draws with a given Typeface; the empty family name passed to super is not read by the two
     * paint hooks overridden below.
     */
    private static class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            super("");
            this.typeface = typeface;
        }

        // Fakes bold and italic styles the new typeface does not provide itself
        private static void applyStyle(Paint paint, Typeface typeface) {
            Typeface old = paint.getTypeface();
            // A paint with no typeface counts as plain style 0.
            int oldStyle = old == null ? 0 : old.getStyle();
            // Keeps the styles the old paint had but the new typeface lacks: a bold-italic paint
            // (3) given a plain typeface (0) fakes both, while a bold typeface (1) leaves only
            // italic (2) to fake.
            int changedStyles = oldStyle & ~typeface.getStyle();
            if ((changedStyles & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((changedStyles & Typeface.ITALIC) != 0) {
                // A negative skew slants the glyph tops to the right, approximating italic.
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyStyle(ds, typeface);
        }

        /**
         * Measuring with the same typeface and faked styles as drawing keeps layout widths in line
         * with what is drawn.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            applyStyle(paint, typeface);
        }
    }

}
