/*
 * Exposes a window of another ByteSource, with the start and end positions clamped to the source's
 * size.
 */
package app.playcore;

import java.io.IOException;
import java.io.InputStream;

public final class SlicedByteSource extends ByteSource {

  private final ByteSource source;
  private final long offset;
  private final long length;

  public SlicedByteSource(ByteSource source, long offset, long length) {
    this.source = source;
    this.offset = clamp(offset);
    // length holds the clamped end position, not a count. For example, offset 10 and length 100 on
    // a 50-byte source give offset 10, end 50 and size 40.
    this.length = clamp(this.offset + length);
  }

  private long clamp(long position) {
    if (position < 0) {
      return 0;
    }
    return position > source.size() ? source.size() : position;
  }

  @Override
  protected InputStream openStream(long offset, long length) throws IOException {
    // Requested positions are relative to the slice start and capped at the slice end. A request
    // past the end therefore opens a zero-length stream.
    long startPos = Math.min(clamp(this.offset + offset), this.length);
    long endPos = Math.min(clamp(length + startPos), this.length);
    return source.openStream(startPos, endPos - startPos);
  }

  @Override
  public long size() {
    return length - offset;
  }

  @Override
  public void close() throws IOException {}
}
