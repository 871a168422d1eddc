/*
 * Builds and holds the ScanFilter that the directory scanner hands to the file walker. configure
 * clears the ignore lists and format set, optionally calls onPrepare, sets the duration-check
 * flags and then refills the formats. Callers add ignore directories and files only after
 * configure has run. checkDuration then applies the minimum-duration rule to each parsed song.
 */
package cn.zenrevik.unkeep.mod.scan;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwMediaInfo;
import cn.zenrevik.mod.scan.ScanFilter;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DirectoryScanFilter {
    /**
     * Public so DirectoryScanner can pass the inner ScanFilter straight to
     * ScannerManager.startScan.
     */
    public ScanFilter scanFilter = new ScanFilter();


    /**
     * Merges the decoder's extensions plus "ogg" with KwMediaInfo's formats, removing duplicates
     * through a HashSet only when KwMediaInfo returns a non-empty list. Each entry is then stored
     * with a leading dot, so "mp3" becomes ".mp3". This matches JavaScanner.getExtension, which
     * returns the name from its last dot onward.
     */
    private void initFormats() {
        ArrayList<String> formatsHolder = DecoderManager.getSupportedExtensions();
        formatsHolder.add("ogg");
        List<String> kwmediaFormats = KwMediaInfo.getSupportedFormats();
        if ((kwmediaFormats != null) && (!kwmediaFormats.isEmpty())){
            Set<String> usableFormats = new HashSet<String>();
            for (String format1 : kwmediaFormats){
                usableFormats.add(format1);
            }
            for (String format2 : formatsHolder){
                usableFormats.add(format2);
            }
            formatsHolder.clear();
            for (String format3 : usableFormats){
                formatsHolder.add(format3);
            }
        }
        for (String format : formatsHolder){
            if (!format.startsWith("."))
                this.scanFilter.getmFormats().add("." + format);
            else
                this.scanFilter.getmFormats().add(format);
        }
    }

    public void addIgnoreFile(String ignoreFile) {
        this.scanFilter.getIgnoreFiles().add(ignoreFile);
    }

    /**
     * Removes one trailing slash, so "/a/b/" is stored as "/a/b". JavaScanner compares ignore
     * entries by exact string against File.getAbsolutePath output.
     */
    public void addIgnoreDir(String ignoreDir) {
        StringBuilder builder = new StringBuilder(ignoreDir);
        if (!ignoreDir.endsWith("/")) {
            this.scanFilter.getIgnoreDirs().add(builder.toString());
        } else {
            builder.delete(builder.length() - 1, builder.length());
            this.scanFilter.getIgnoreDirs().add(builder.toString());
        }
    }

    //检查song信息
    public boolean checkDuration(Music song){
        if(song == null)
        {
            return false;
        }
        if(scanFilter.isCheckDuration()){
            // A duration of 0 or less counts as unknown and passes. If the minimum were 30, a
            // duration of 10 would fail while 0 would pass.
            if(song.duration > 0 && song.duration < this.scanFilter.getMinSongDuration()){
                return false;
            }
        }
        return true;
    }

    // Hook run before the formats are initialized; does nothing here.
    public void onPrepare(){}


    /**
     * Clears the three collections only; the duration and skip flags keep their values until
     * configure sets them again.
     */
    public void reset() {
        scanFilter.getIgnoreDirs().clear();
        scanFilter.getIgnoreFiles().clear();
        scanFilter.getmFormats().clear();
    }


    public void configure(boolean isCheckDurationFile,boolean isCallPrepare){
        // Resetting first keeps ignore lists and formats from a previous scan from carrying over.
        reset();
        if(isCallPrepare){
            this.onPrepare();
        }

        this.scanFilter.setIsCheckDuration(isCheckDurationFile);

        // With the duration check off, the size check is also turned off, so JavaScanner no longer
        // skips small files. With it on, the skip flag is left as it was.
        if(isCheckDurationFile == false)
        {
            this.scanFilter.setIsSkipMinFile(false);
        }

        initFormats();
    }




}
