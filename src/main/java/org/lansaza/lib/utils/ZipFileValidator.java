/*
 * Checks whether a file is a readable zip archive, optionally within a time limit.
 * isValidWithTimeout runs the check on a worker thread and waits at most the given milliseconds.
 * isZipValid opens the file as a ZipFile, which reads the central directory, and as a
 * ZipInputStream, which walks the local entries in order. It reports false on an I/O error or when
 * the archive has no entries.
 */
package org.lansaza.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.lansaza.lib.AppLog;

public class ZipFileValidator {
        private final static String TAG = AppLog.tagFor(ZipFileValidator.class);

        static boolean isValidFile(File file) {
            return isZipValid(file);
        }

        /**
         * A timeout, an interruption or a failure inside the check all yield false, so a slow
         * archive and a bad one look the same. Example: a 200 ms limit on a check needing 2 s
         * returns false after about 200 ms.
         */
        public static boolean isValidWithTimeout(File file, int millis) {
            // Each call creates its own pool, which the finally block shuts down.
            ExecutorService executor = Executors.newCachedThreadPool();
            Callable<Boolean> validationTask = new ZipValidationTask(file);
            Future<Boolean> future = executor.submit(validationTask);
            boolean result = false;
            try {
                result = future.get(millis, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | InterruptedException | ExecutionException e) {
                // do Nothing
            } catch (Exception e) {
                AppLog.warningWithThrowable(TAG, "Unable to open file from provider", e);
            } finally {
                // cancel(true) interrupts the worker if it is still running, and shutdownNow stops
                // the pool.
                future.cancel(true);
                executor.shutdownNow();
            }
            return result;
        }

        /**
         * Starts true and becomes false on an empty archive or on any IOException, including the
         * ZipException raised for a file that is not a zip.
         */
        private static boolean isZipValid(File zipFile) {
            boolean isValid = true;

            ZipFile zipfile = null;
            ZipInputStream zipInputStream = null;
            ZipEntry zipEntry = null;

            try {
                zipfile = new ZipFile(zipFile);
                // The stream reads entries in sequence from their local headers, independent of
                // the central directory that ZipFile parsed; moving to the next entry reads
                // through the current entry's data.
                zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
                zipEntry = zipInputStream.getNextEntry();
                // An archive without entries is not valid
                if( zipEntry == null )
                    isValid = false;

                while (zipEntry != null){
                    // Opens and at once closes each streamed entry through ZipFile, which looks
                    // the entry up by name in the central directory.
                    InputStream inputStream = zipfile.getInputStream(zipEntry);
                    inputStream.close();

                    zipEntry.getCrc();
                    zipEntry.getCompressedSize();
                    zipEntry.getName();

                    zipEntry = zipInputStream.getNextEntry();

                }
            } catch (IOException ioe) {
                isValid = false;
            }

            // Close zip file
            try {
                // A failure while closing the ZipFile returns false even when every entry was
                // read.
                if (zipfile != null)
                    zipfile.close();
            } catch (IOException e) {
                return false;
            }
            // Close ZipInputStream
            try {
                if (zipInputStream != null)
                    zipInputStream.close();
            } catch (IOException e) {
                // Do nothing
            }
            return isValid;
        }

        /**
         * Callable wrapper that lets isValidWithTimeout submit the check to its executor.
         */
        private static class ZipValidationTask implements Callable<Boolean> {
            private  final File file;

            private ZipValidationTask(File file) {
                this.file = file;
            }

            @Override
            public Boolean call() throws Exception {
                return ZipFileValidator.isValidFile(file);
            }
        }
}
