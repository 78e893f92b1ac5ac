/*
 * Input stream wrapper whose skip keeps calling the wrapped stream's skip on the remainder; asking
 * for 100 when it skips 40 then 60 returns 100, and a zero step stops early.
 */
package com.cyvotia.app347622.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkipFullyInputStream extends FilterInputStream
{

    public SkipFullyInputStream(InputStream in)
    {
        super(in);
    }

    // Keeps skipping until total bytes are skipped or the stream stops advancing
    @Override
    public final long skip(long total)
        throws IOException
    {
        long skip;
        long skipped;
        for(skip = 0L; skip < total; skip += skipped)
        {
            skipped = in.skip(total - skip);
            if(skipped == 0L)
                break;
        }
        return skip;
    }
}
