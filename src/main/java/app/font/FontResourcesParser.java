/*
 * Parses a font-family XML resource into a FontEntry: a ProviderFont when the family names a font
 * provider, otherwise a FontFamily of FontFile entries. parseFontFamily moves to the first start
 * tag and hands over to readFontFamily and readFamily, which read the family's attributes through
 * TypedArrays. readFont reads each font child, and skipTag consumes elements the parser does not
 * use. Provider certificates come from loadCertificates, which turns string-array resources of
 * Base64 text into byte arrays. Checked parser and I/O errors leave parseFontFamily unchecked
 * through sneakyThrow.
 */
package app.font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.provider.FontRequest;
import app.res.Styleable;

public class FontResourcesParser {

    /**
     * Marker type for a parse result, implemented by FontFamily and ProviderFont.
     */
    public static abstract interface FontEntry {
    }

    /**
     * Attributes of one font element; resourceId is 0 when the font attribute holds no resource
     * reference.
     */
    public static final class FontFile {
        private final String fileName;
        private int weight;
        private boolean italic;
        private String variationSettings;
        private int ttcIndex;
        private int resourceId;

        public FontFile(String fileName, int weight, boolean italic,
                        String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return this.fileName;
        }

        public int getResourceId() {
            return this.resourceId;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    /**
     * Local fonts of a family in document order; getFonts hands out the stored array itself.
     */
    public static final class FontFamily
            implements FontResourcesParser.FontEntry {
        private final FontResourcesParser.FontFile[] fonts;

        public FontFamily(FontResourcesParser.FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontResourcesParser.FontFile[] getFonts() {
            return this.fonts;
        }
    }

    /**
     * Provider request together with the weight and timeout values read in readFamily.
     */
    public static final class ProviderFont
            implements FontResourcesParser.FontEntry {
        private final FontRequest request;
        private final int timeout;
        private final int weight;

        public ProviderFont(FontRequest fontRequest, int weight, int timeout) {
            this.request = fontRequest;
            this.weight = weight;
            this.timeout = timeout;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public int getWeight() {
            return this.weight;
        }
    }

    /**
     * Decodes each Base64 string with default flags into one byte array, keeping the input order;
     * an empty input gives an empty list.
     */
    private static List<byte[]> decodeCertificates(String[] base64Values) {
        ArrayList certificates = new ArrayList();
        int i = base64Values.length;
        for (int j = 0; ; j++) {
            if (j >= i) {
                return certificates;
            }
            certificates.add(Base64.decode(base64Values[j], 0));
        }
    }

    /**
     * Value type of an entry: TypedArray.getType from API 21 on, while older versions read it
     * through a TypedValue.
     */
    private static int getValueType(TypedArray typedArray, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return typedArray.getType(index);
        }
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(index, typedValue);
        return typedValue.type;
    }

    /**
     * Skips events until the first START_TAG (2) or END_DOCUMENT (1); reaching the end first means
     * the document holds no element.
     */
    public static FontResourcesParser.FontEntry parseFontFamily(XmlPullParser xmlPullParser, Resources mResources) {
        try {
            int i;
            do {
                i = xmlPullParser.next();
            } while ((i != 2) && (i != 1));
            if (i != 2) {
                throw new XmlPullParserException("No start tag found");
            }
            return readFontFamily(xmlPullParser, mResources);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns certificate sets for a provider; id 0 or an empty array yields an empty list.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int resourceId) {
        if (resourceId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(resourceId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            ArrayList certificates = new ArrayList();
            // Type 1 is TypedValue.TYPE_REFERENCE, meaning the array lists other string arrays;
            // each is decoded as its own set, and zero ids are skipped. Otherwise the resource
            // itself is one string array and gives a single set.
            if (getValueType(typedArray, 0) == 1) {
                for (int i = 0; ; i++) {
                    if (i >= typedArray.length()) {
                        return certificates;
                    }
                    int j = typedArray.getResourceId(i, 0);
                    if (j != 0) {
                        certificates.add(decodeCertificates(resources.getStringArray(j)));
                    }
                }
            }
            certificates.add(decodeCertificates(resources.getStringArray(resourceId)));
            return certificates;
        } finally {
            // Recycled in finally so every return path, early ones included, releases the array.
            typedArray.recycle();
        }
    }

    private static FontResourcesParser.FontEntry readFontFamily(XmlPullParser xmlPullParser, Resources resources)
            throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the current event is a font-family start tag.
        xmlPullParser.require(XmlPullParser.START_TAG, null, "font-family");
        if (xmlPullParser.getName().equals("font-family")) {
            return readFamily(xmlPullParser, resources);
        }
        skipTag(xmlPullParser);
        return null;
    }

    private static FontResourcesParser.FontEntry readFamily(XmlPullParser xmlPullParser, Resources resources)
            throws XmlPullParserException, IOException {

        // fontProviderFetchStrategy supplies weight with default 1, and fontProviderFetchTimeout
        // supplies timeout with default 500.
        TypedArray typedArray = resources
                .obtainAttributes(Xml.asAttributeSet(xmlPullParser), Styleable.FontFamily);
        String providerAuthority = typedArray.getString(Styleable.FontFamily_fontProviderAuthority);
        String providerPackage = typedArray.getString(Styleable.FontFamily_fontProviderPackage);
        String query = typedArray.getString(Styleable.FontFamily_fontProviderQuery);
        int certsResourceId = typedArray.getResourceId(Styleable.FontFamily_fontProviderCerts, 0);
        int weight = typedArray.getInteger(Styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeout = typedArray.getInteger(Styleable.FontFamily_fontProviderFetchTimeout, 500);
        // Recycled once all attributes are read, before the parser moves past the tag.
        typedArray.recycle();
        // All three provider attributes must be set for a provider font; if any is missing, the
        // children are read as local fonts.
        if ((providerAuthority != null) && (providerPackage != null) && (query != null)) {
            while (true) {
                // Child content is skipped up to the family's end tag, and certificates are loaded
                // only after that.
                if (xmlPullParser.next() == XmlPullParser.END_TAG) {
                    List<List<byte[]>> certificates = loadCertificates(resources, certsResourceId);
                    FontRequest request = new FontRequest(providerAuthority, providerPackage, query, certificates);
                    return new FontResourcesParser.ProviderFont(request, weight, timeout);
                }
                skipTag(xmlPullParser);
            }
        }

        List<FontResourcesParser.FontFile> fonts = new ArrayList<>();
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            // Text and other non-element events between children are passed over.
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (xmlPullParser.getName().equals("font")) {
                FontResourcesParser.FontFile f = readFont(xmlPullParser, resources);
                fonts.add(f);
            } else {
                skipTag(xmlPullParser);
            }
        }
        // A family with no font child gives null, not an empty FontFamily.
        if (fonts.isEmpty()) {
            return null;
        }
        FontResourcesParser.FontFile[] fontFiles = fonts.toArray(new FontResourcesParser.FontFile[fonts.size()]);
        return new FontResourcesParser.FontFamily(fontFiles);

    }

    private static FontResourcesParser.FontFile readFont(XmlPullParser xmlPullParser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), Styleable.FontFamilyFont);
        // each attribute falls back to its android: variant when not set
        int i = Styleable.FontFamilyFont_fontWeight;
        // Weight defaults to 400, and italic holds only when the style value is exactly 1.
        int weight = typedArray.getInt(!typedArray.hasValue(i) ? Styleable.FontFamilyFont_android_fontWeight : i, 400);
        i = Styleable.FontFamilyFont_fontStyle;
        boolean italic = 1 == typedArray.getInt(!typedArray.hasValue(i) ? Styleable.FontFamilyFont_android_fontStyle : i, 0);
        i = Styleable.FontFamilyFont_ttcIndex;
        int ttcIndexAttr = !typedArray.hasValue(i) ? Styleable.FontFamilyFont_android_ttcIndex : i;
        i = Styleable.FontFamilyFont_fontVariationSettings;
        String variationSettings = typedArray.getString(!typedArray.hasValue(i) ? Styleable.FontFamilyFont_android_fontVariationSettings : i);
        int ttcIndex = typedArray.getInt(ttcIndexAttr, 0);
        int fontAttr = Styleable.FontFamilyFont_font;
        if (!typedArray.hasValue(fontAttr)) {
            fontAttr = Styleable.FontFamilyFont_android_font;
        }
        // The same font attribute gives both a resource id, 0 if it holds none, and its string
        // form.
        int resourceId = typedArray.getResourceId(fontAttr, 0);
        String fileName = typedArray.getString(fontAttr);
        typedArray.recycle();
        // Consumes anything nested in the font element up to its end tag, so the family loop
        // resumes after it.
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            skipTag(xmlPullParser);
        }
        return new FontResourcesParser.FontFile(fileName, weight, italic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Consumes the rest of the element the parser sits on by tracking depth from 1. For
     * <a><b/></a> starting at a, b's start makes 2, b's end makes 1, and a's end makes 0 and
     * returns.
     */
    private static void skipTag(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        int i = 1;
        while (true) {
            if (i <= 0) {
                return;
            }
            switch (xmlPullParser.next()) {
                default:
                    break;
                case XmlPullParser.START_TAG:
                    i++;
                    break;
                case XmlPullParser.END_TAG:
                    i--;
                    break;
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes this cast at runtime, so the original throwable propagates. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
