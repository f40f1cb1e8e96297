/*
 * Stand-in for the LZMA SDK's SevenZip.Compression.LZMA.Decoder (the SDK's Java code is not served
 * under this package): the same decoder, served on Maven Central as com.github.jponge:lzma-java
 * (package lzma.sdk.lzma), does the work. Only the members the app calls.
 */
package SevenZip.Compression.LZMA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Decoder {
    private final lzma.sdk.lzma.Decoder decoder = new lzma.sdk.lzma.Decoder();

    /** The five property bytes of an .lzma stream; false if they are not valid. */
    public boolean SetDecoderProperties(byte[] properties) {
        return decoder.setDecoderProperties(properties);
    }

    /** Decodes outSize bytes (or up to the end marker if -1); false on corrupt data. */
    public boolean Code(InputStream inStream, OutputStream outStream, long outSize) throws IOException {
        return decoder.code(inStream, outStream, outSize);
    }
}
