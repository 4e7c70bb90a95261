/*
 * Static helpers for barcode decoding over the React Native bridge. initHints and
 * initHintsWithoutType build ZXing decode hint maps, from a list of format names or from a fixed
 * full list. codeTypeFormat converts an ML Kit format int to a ZXing format, which
 * TaskManager.scan uses for every barcode it reports, and getTypeByString maps format names to a
 * single ZXing format. getRealFilePath and StringStartTrim turn a Uri or a prefixed string into a
 * plain path string. The methods share no state.
 */
package com.dorsario.scan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Each recognized name adds its format to the set, and unrecognized names are ignored without
     * error. Matching is exact and case-sensitive, so qr_code adds nothing. The set object itself
     * is stored under POSSIBLE_FORMATS, so formats added later in the loop appear in that same
     * entry. An empty array skips the loop and returns an empty map, without POSSIBLE_FORMATS or
     * CHARACTER_SET.
     */
    public static EnumMap<DecodeHintType, Object> initHints(ReadableArray type) {
        EnumSet<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        for (int i = 0; i < type.size(); i++) {
            if (type.getString(i).equals("CODE_39")) {
                decodeFormats.add(BarcodeFormat.CODE_39);
            } else if (type.getString(i).equals("CODE_93")) {
                decodeFormats.add(BarcodeFormat.CODE_93);
            } else if (type.getString(i).equals("CODE_128")) {
                decodeFormats.add(BarcodeFormat.CODE_128);
                // TRY_HARDER is one key, so when more than one of CODE_128, QR_CODE and EAN_13 is
                // listed, its value is the last one met: [QR_CODE, CODE_128] leaves CODE_128.
                hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.CODE_128);
            } else if (type.getString(i).equals("QR_CODE")) {
                decodeFormats.add(BarcodeFormat.QR_CODE);
                hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
            } else if (type.getString(i).equals("AZTEC")) {
                decodeFormats.add(BarcodeFormat.AZTEC);
            } else if (type.getString(i).equals("CODABAR")) {
                decodeFormats.add(BarcodeFormat.CODABAR);
            } else if (type.getString(i).equals("DATA_MATRIX")) {
                decodeFormats.add(BarcodeFormat.DATA_MATRIX);
            } else if (type.getString(i).equals("EAN_8")) {
                decodeFormats.add(BarcodeFormat.EAN_8);
            } else if (type.getString(i).equals("EAN_13")) {
                decodeFormats.add(BarcodeFormat.EAN_13);
                hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.EAN_13);
            } else if (type.getString(i).equals("ITF")) {
                decodeFormats.add(BarcodeFormat.ITF);
            } else if (type.getString(i).equals("MAXICODE")) {
                decodeFormats.add(BarcodeFormat.MAXICODE);
            } else if (type.getString(i).equals("PDF_417")) {
                decodeFormats.add(BarcodeFormat.PDF_417);
            } else if (type.getString(i).equals("RSS_14")) {
                decodeFormats.add(BarcodeFormat.RSS_14);
            } else if (type.getString(i).equals("RSS_EXPANDED")) {
                decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
            } else if (type.getString(i).equals("UPC_A")) {
                decodeFormats.add(BarcodeFormat.UPC_A);
            } else if (type.getString(i).equals("UPC_E")) {
                decodeFormats.add(BarcodeFormat.UPC_E);
            } else if (type.getString(i).equals("UPC_EAN_EXTENSION")) {
                decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
            }

            // Runs on every pass of the loop, and each repeat replaces the same two entries, so
            // any non-empty list ends the same as if these ran once.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        return hints;
    }

    /**
     * Allows the same seventeen formats that initHints can recognize, with UTF-8 as the character
     * set, whatever the caller wants.
     */
    public static EnumMap<DecodeHintType, Object> initHintsWithoutType() {
        EnumSet<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.AZTEC);
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.MAXICODE);
        decodeFormats.add(BarcodeFormat.PDF_417);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        // The three puts share one key, so only the last, CODE_128, remains as the TRY_HARDER
        // value.
        hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.EAN_13);
        hints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.CODE_128);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return hints;
    }

    /**
     * A null scheme or the file scheme returns the Uri's path directly, and the content scheme
     * reads the MediaStore DATA column from the first row of a query. The result is null for a
     * null uri or context, any other scheme, a null cursor, an empty result or a missing column.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri || null == context) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read; it is skipped only when the
                // query itself returned null.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns stream unchanged when it is null or empty, when trim is null or empty, or when
     * stream does not begin with trim. With trim ab, ABcab gives cab, and cab stays cab.
     */
    public static String StringStartTrim(String stream, String trim) {
        if (!TextUtils.isEmpty(stream) && trim != null && trim.length() != 0) {
            // The literal prefix trim is removed once, case-insensitively.
            Pattern p = Pattern.compile(Pattern.quote(trim), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(stream);
            // lookingAt anchors the match at the start but, unlike matches, does not need it to
            // cover the whole string.
            if (m.lookingAt()) {
                stream = stream.substring(m.end());
            }
        }
        return stream;
    }

    /**
     * Maps the thirteen ML Kit format constants listed to their ZXing enums; any other int value
     * falls through to CODE_128.
     */
    public static BarcodeFormat codeTypeFormat(int codeFormat) {
        BarcodeFormat format;
        switch (codeFormat) {
            case Barcode.FORMAT_CODE_128:
                format = BarcodeFormat.CODE_128;
                break;
            case Barcode.FORMAT_CODE_39:
                format = BarcodeFormat.CODE_39;
                break;
            case Barcode.FORMAT_CODE_93:
                format = BarcodeFormat.CODE_93;
                break;
            case Barcode.FORMAT_EAN_13:
                format = BarcodeFormat.EAN_13;
                break;
            case Barcode.FORMAT_EAN_8:
                format = BarcodeFormat.EAN_8;
                break;
            case Barcode.FORMAT_UPC_A:
                format = BarcodeFormat.UPC_A;
                break;
            case Barcode.FORMAT_UPC_E:
                format = BarcodeFormat.UPC_E;
                break;
            case Barcode.FORMAT_QR_CODE:
                format = BarcodeFormat.QR_CODE;
                break;
            case Barcode.FORMAT_AZTEC:
                format = BarcodeFormat.AZTEC;
                break;
            case Barcode.FORMAT_DATA_MATRIX:
                format = BarcodeFormat.DATA_MATRIX;
                break;
            case Barcode.FORMAT_PDF417:
                format = BarcodeFormat.PDF_417;
                break;
            case Barcode.FORMAT_ITF:
                format = BarcodeFormat.ITF;
                break;
            case Barcode.FORMAT_CODABAR:
                format = BarcodeFormat.CODABAR;
                break;
            default:
                format = BarcodeFormat.CODE_128;
        }
        return format;
    }


    /**
     * Each element overwrites format, so only the last element counts. [QR_CODE, EAN_8] gives
     * EAN_8, and [QR_CODE, FOO] gives null. An empty array returns null. Unlike initHints, this
     * switch has no MAXICODE case, so that name maps to null.
     */
    public static BarcodeFormat getTypeByString(ReadableArray typeArray) {
        BarcodeFormat format = null;
        for (int i = 0; i < typeArray.size(); i++) {
            String type = typeArray.getString(i);
            switch (type) {
                case "CODE_39":
                    format = BarcodeFormat.CODE_39;
                    break;
                case "CODE_93":
                    format = BarcodeFormat.CODE_93;
                    break;
                case "CODE_128":
                    format = BarcodeFormat.CODE_128;
                    break;
                case "QR_CODE":
                    format = BarcodeFormat.QR_CODE;
                    break;
                case "AZTEC":
                    format = BarcodeFormat.AZTEC;
                    break;
                case "CODABAR":
                    format = BarcodeFormat.CODABAR;
                    break;
                case "DATA_MATRIX":
                    format = BarcodeFormat.DATA_MATRIX;
                    break;
                case "EAN_8":
                    format = BarcodeFormat.EAN_8;
                    break;
                case "EAN_13":
                    format = BarcodeFormat.EAN_13;
                    break;
                case "ITF":
                    format = BarcodeFormat.ITF;
                    break;
                case "PDF_417":
                    format = BarcodeFormat.PDF_417;
                    break;
                case "RSS_14":
                    format = BarcodeFormat.RSS_14;
                    break;
                case "RSS_EXPANDED":
                    format = BarcodeFormat.RSS_EXPANDED;
                    break;
                case "UPC_A":
                    format = BarcodeFormat.UPC_A;
                    break;
                case "UPC_E":
                    format = BarcodeFormat.UPC_E;
                    break;
                case "UPC_EAN_EXTENSION":
                    format = BarcodeFormat.UPC_EAN_EXTENSION;
                    break;
                default:
                    format = null;
                    break;
            }
        }
        return format;
    }
}
