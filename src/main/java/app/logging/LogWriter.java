/*
 * Adapts a Writer to the Android log, emitting each newline-terminated line as a debug message
 * tagged FragmentManager.
 */
package app.logging;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
    private StringBuilder buffer = new StringBuilder(128);
    private final String logTag;

    public LogWriter() {
        logTag = "FragmentManager";
    }

    // Writes the buffered line to the log and clears the buffer
    private void flushLine() {
        if(buffer.length() > 0) {
            Log.d(logTag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public final void close() {
        flushLine();
    }

    @Override
    public final void flush() {
        flushLine();
    }

    @Override
    public final void write(char[] chars, int offset, int count) {
        // Newlines are never buffered and empty lines log nothing; text after the last newline
        // waits for flush or close.
        for(int index = 0; index < count; ++index) {
            char current = chars[offset + index];
            if(current == '\n') {
                flushLine();
            } else {
                buffer.append(current);
            }
        }

    }
}
