package com.bumptech.glide.load;

import com.privanix.internal.ArrayPool;
import com.privanix.internal.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Utility class to convert a list of {@link ImageHeaderParser}s into the appropriate parser calls.
 */
public final class ImageHeaderParserUtils {
    /**
     * Returns the type of image header for the given {@link InputStream} using the given list of
     * parsers.
     *
     * @param parsers       A {@link List} of {@link ImageHeaderParser}s to use to parse the type.
     * @param is            The {@link InputStream} containing the image header.
     * @param byteArrayPool The pool to obtain a byte array to wrap the {@link InputStream}.
     * @return The type found by the first parser that recognizes the header, or
     * {@link ImageHeaderParser.ImageType#UNKNOWN} if none does.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                      InputStream is, ArrayPool byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Each parser must start from the first header byte, which needs mark/reset. Streams
        // without mark support are wrapped in a buffered stream whose buffer comes from the pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Read limit of 5 MB; every parser starts again from this mark.
        is.mark(5242880);

        final int parsersSize = parsers.size();
        // The first parser that answers with something other than UNKNOWN wins, so list order sets
        // priority. An empty list yields UNKNOWN.
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // This runs on a match, on UNKNOWN and on an exception, so the stream is always
                // rewound to the mark before the next parser or the caller reads it. If a parser
                // read past the 5 MB read limit, reset may throw.
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Returns the type of image header for the given {@link ByteBuffer} using the given list of
     * parsers.
     *
     * @param parsers A {@link List} of {@link ImageHeaderParser}s to use to parse the type.
     * @param buffer  The {@link ByteBuffer} containing the image header.
     * @return The type found by the first parser that recognizes the header, or
     * {@link ImageHeaderParser.ImageType#UNKNOWN} if none does.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                      ByteBuffer buffer) throws IOException {
        // A null buffer yields UNKNOWN. Unlike the stream overload, the buffer's position is not
        // restored between parsers.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        final int parsersSize = parsers.size();
        // The first non-UNKNOWN answer wins, and an empty list yields UNKNOWN.
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = parser.getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Returns the orientation for the given {@link InputStream} using the given list of parsers.
     *
     * @param parsers       A {@link List} of {@link ImageHeaderParser}s to use to parse the
     *                      orientation.
     * @param is            The {@link InputStream} containing the image header.
     * @param byteArrayPool The pool to obtain a byte array to wrap the {@link InputStream}.
     * @return The orientation specified in the header, or -1 if the orientation could not be
     * obtained.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
                                     ArrayPool byteArrayPool) throws IOException {
        // -1 is the "no orientation" value, both for a null stream and when no parser finds one.
        if (is == null) {
            return -1;
        }

        // Wrapping and marking work as in getType, so each parser reads the header from its start.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Read limit of 5 MB; every parser starts again from this mark.
        is.mark(5242880);

        final int parsersSize = parsers.size();
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            try {
                // The pool is passed on to the parser. Any value other than -1 is returned as
                // found, with no range check here.
                int orientation = parser.getOrientation(is, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                is.reset();
            }
        }
        return -1;
    }
}
