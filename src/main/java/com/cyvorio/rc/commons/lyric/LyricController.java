/*
 * Parses a lyric file line by line into a new Lyric, sorts it by start time and only then makes it
 * the current lyric of the single shared instance. An LRC line gives a sentence per time tag; in
 * SRT a time line is remembered and the next non-empty line matching neither pattern becomes its
 * sentence. getLyric is null before any load and after release.
 */
package com.cyvorio.rc.commons.lyric;

import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the lyric file of a book's audio: lines "[mm:ss.xx]text" (LRC) or subtitle blocks whose
 * time line is "hh:mm:ss,mmm --> ..." (SRT).
 */
public class LyricController {

    private static final LyricController INSTANCE = new LyricController();

    private static final Pattern LRC = Pattern.compile("^\\[(\\d+):(\\d+)(?:[.:](\\d+))?](.*)$");
    private static final Pattern SRT = Pattern.compile("^(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->.*$");

    private Lyric lyric;

    public static LyricController getInstance() {
        return INSTANCE;
    }

    public void load(File file) {
        Lyric loaded = new Lyric();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            long pendingStart = -1;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                Matcher lrc = LRC.matcher(line);
                Matcher srt = SRT.matcher(line);
                if (lrc.matches()) {
                    // "[00:01.00][00:20.00]text" gives the text a sentence at each of its times.
                    List<Long> times = new ArrayList<Long>();
                    do {
                        long millis = (Long.parseLong(lrc.group(1)) * 60 + Long.parseLong(lrc.group(2))) * 1000;
                        if (lrc.group(3) != null) {
                            // The fraction is padded and cut to three digits, so ".5" and ".50"
                            // are 500 ms and ".123" is 123 ms; "[01:02.50]" gives 62500 ms.
                            millis += Long.parseLong((lrc.group(3) + "00").substring(0, 3));
                        }
                        times.add(millis);
                        line = lrc.group(4);
                        lrc = LRC.matcher(line);
                    } while (lrc.matches());
                    for (long millis : times) {
                        loaded.getSentences().add(new Sentence(millis, line));
                    }
                } else if (srt.matches()) {
                    // "00:01:02,500" gives (0*60+1)*60+2 = 62 s, so 62500 ms.
                    pendingStart = ((Long.parseLong(srt.group(1)) * 60 + Long.parseLong(srt.group(2))) * 60
                            + Long.parseLong(srt.group(3))) * 1000 + Long.parseLong(srt.group(4));
                } else if (pendingStart >= 0 && !line.isEmpty()) {
                    loaded.getSentences().add(new Sentence(pendingStart, line));
                    // Only the first text line of a block is kept; after the reset the following
                    // lines, and the index line of the next block, fall through unused.
                    pendingStart = -1;
                }
            }
        } catch (IOException e) {
            // A read failure keeps the sentences parsed so far, and a missing file gives an empty
            // lyric, since both still reach the sort and replace the old lyric.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Collections.sort is stable, so sentences with equal start times keep their order in the
        // file.
        Collections.sort(loaded.getSentences(), new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        lyric = loaded;
    }

    public Lyric getLyric() {
        return lyric;
    }

    public void release() {
        lyric = null;
    }
}
