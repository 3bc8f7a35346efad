package eu.galralix.android.gameengine.appearances.factories.model3d;

import java.io.DataInputStream;

class IOUtil {

    /**
     * Reads up to a zero byte, which is dropped; more than 256 other bytes overflow the buffer, and
     * a stream that ends first throws EOFException.
     */
    public static String readCString(DataInputStream is) throws Exception {
        String s = "";
        byte[] bytes = new byte[256];
        int ci = 0;
        boolean stop = false;
        do {
            int b = is.readByte();
            if (b == 0)
                stop = true;
            else
                bytes[ci++] = (byte) b;
        } while (!stop);
        if (ci > 0)
            s = new String(bytes, 0, ci);

        return s;
    }

}
