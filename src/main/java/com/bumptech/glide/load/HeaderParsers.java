/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, read from a
 * file descriptor, a stream or a byte buffer. Each public method wraps its source in a reader
 * callback that runs one parser and then rewinds the source. getOrientationInternal or
 * getTypeInternal loops over the parsers with that callback until one gives an answer other than
 * -1 or UNKNOWN. Because every attempt ends with a rewind, the next parser and the caller see the
 * source from its start. An exception from a parser stops the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Runs operations over a {@link List} of {@link ImageHeaderParser}s and returns the first known
 * result.
 */
public final class HeaderParsers {
  /**
   * This is 5 MiB, or 5,242,880 bytes. The stream versions mark with this limit, so a reset after
   * a parser is only promised if that parser read no more than this.
   */
  private static final int MARK_LIMIT_BYTES = 5 * 1024 * 1024;

  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            // A new buffered stream is opened on the descriptor for each parser, after rewinding
            // it so reading starts at the beginning.
            RecyclableBufferedInputStream recyclableBufferedStream = null;
            int orientation = -1;
            try {
              recyclableBufferedStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              orientation = parser.getOrientation(recyclableBufferedStream, byteArrayPool);
            } finally {
              if (recyclableBufferedStream != null) {
                // Returns the stream's buffer to byteArrayPool.
                recyclableBufferedStream.release();
              }
              // Rewound again even when the parser throws, so the next parser or the caller finds
              // the descriptor at its start.
              rewinder.rewindAndGet();
            }
            return orientation;
          }
        });
  }


  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream reports no orientation instead of trying any parser.
    if (is == null) {
      return -1;
    }

    // mark and reset need a stream that supports them, so other streams get a buffered wrapper
    // whose buffer comes from the pool.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark the current position in the stream and set the buffer size to the limit we'll reset to
    // below.
    is.mark(MARK_LIMIT_BYTES);
    final InputStream finalIs = is;
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(finalIs, byteArrayPool);
            } finally {
              // Returns the stream to the marked position after each parser, including when the
              // parser throws.
              finalIs.reset();
            }
          }
        });
  }


  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      final ByteBuffer byteBuffer,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (byteBuffer == null) {
      return -1;
    }

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(byteBuffer, byteArrayPool);
            } finally {
              // Sets the buffer's position back to 0, so each parser reads from the start.
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Returns the first orientation other than -1, trying parsers in list order; with an empty list
   * or no answer it returns -1. For example, if the parsers give -1 and then 3, the second
   * parser's 3 is returned and no later parser runs.
   */
  public static int getOrientationInternal(
      @NonNull List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = callback.getOrientationAndRewind(parser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }


  @NonNull
  public static ImageType getType(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // Mirrors the descriptor version of getOrientation, with UNKNOWN as the no-answer value.
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream recyclableBufferedStream = null;
            ImageType imageType = ImageType.UNKNOWN;
            try {
              recyclableBufferedStream =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              imageType = parser.getType(recyclableBufferedStream);
            } finally {
              if (recyclableBufferedStream != null) {
                recyclableBufferedStream.release();
              }
              rewinder.rewindAndGet();
            }
            return imageType;
          }
        });
  }

  @NonNull
  public static ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    // This is the same wrap and mark as the orientation version; without them the reset after each
    // parser could fail.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // Mark the current position in the stream and set the buffer size to the limit we'll reset to.
    is.mark(MARK_LIMIT_BYTES);
    final InputStream finalIs = is;
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(finalIs);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  @NonNull
  public static ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageType.UNKNOWN;
    }

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(byteBuffer);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Returns the first type other than UNKNOWN in list order, or UNKNOWN otherwise, including for
   * an empty list.
   */
  @NonNull
  public static ImageType getTypeInternal(
      @NonNull List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageType type = callback.getTypeAndRewind(parser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageType.UNKNOWN;
  }

  /**
   * One attempt with one parser. Implementations must leave the source rewound whatever the
   * outcome.
   */
  public interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * The type counterpart of OrientationReader, with the same duty to rewind.
   */
  public interface TypeReader {
    ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }
}
