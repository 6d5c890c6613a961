/*
 * Reads the battery's instantaneous current from kernel sysfs power-supply files. The first path
 * in currentNowPaths that exists is located lazily, once, and then kept. readCurrentNow opens that
 * file, reads its first line and parses it as an int. INSTANCE only carries the lookup, and the
 * public entry points are static.
 */
package org.lansaza.lib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;

public final class BatteryCurrentReader {
    @NotNull
    public static final BatteryCurrentReader INSTANCE = new BatteryCurrentReader();
    @NotNull
    private static final Lazy batteryFileLazy = LazyKt.lazy(new Function0<File>() {
        @Override
        public File invoke() {
            return BatteryCurrentReader.locateBatteryFile();
        }
    });
    /**
     * Checked in this order; the first existing path wins even when other listed files also exist.
     */
    @NotNull
    private static final String[] currentNowPaths = {"/sys/class/power_supply/battery/current_now", "/sys/class/power_supply/battery/batt_current_now", "/sys/class/power_supply/android-battery/current_now", "/sys/class/power_supply/bms/current_now", "/sys/class/power_supply/ab8500_fg/current_now", "/sys/class/power_supply/bq27520/current_now", "/sys/class/power_supply/bq27541-bat/current_now", "/sys/class/power_supply/bq27541_battery/current_now", "/sys/class/power_supply/bq27x41/current_now", "/sys/class/power_supply/cw2015_battery/current_now", "/sys/class/power_supply/dollar_cove_battery/current_now", "/sys/class/power_supply/ds2784-fuelgauge/current_now", "/sys/class/power_supply/max17042-0/current_now", "/sys/class/power_supply/max170xx_battery/current_now", "/sys/devices/platform/cpcap_battery/power_supply/usb/current_now", "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/battery/current_now", "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/ds2746-battery/current_now", "/sys/devices/platform/msm-charger/power_supply/battery_gauge/current_now"};

    private BatteryCurrentReader() {
    }

    public static File locateBatteryFile() {
        return findBatteryFileStatic();
    }

    private final File findExistingBatteryFile() {
        for (String path : currentNowPaths) {
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }

        return null;
    }

    private final File getBatteryFileLazy() {
        return (File) batteryFileLazy.getValue();
    }

    private static final File findBatteryFileStatic() {
        return INSTANCE.findExistingBatteryFile();
    }

    // Returns 0 when no readable current_now file is available
    @JvmStatic
    public static final int readCurrentNow() {
        // Every failure leaves 0: no file, an empty file, a read error or text that is not an
        // integer. Example: a first line "-245000" returns -245000, while "245000 " with a
        // trailing space fails parseInt and returns 0.
        int current = 0;
        try {
            File file = INSTANCE.getBatteryFileLazy();
            BufferedReader reader;
            if (file != null) {
                InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), Charsets.UTF_8);
                reader = new BufferedReader(streamReader, 8192);
            } else {
                reader = null;
            }

            String line = null;
            if (reader != null) {
                // If reading throws, the reader is closed with that throwable as the cause and the
                // throwable is rethrown; an Exception is then swallowed by the outer catch, while
                // an Error propagates.
                try {
                    line = reader.readLine();
                } catch (Throwable t) {
                    CloseableKt.closeFinally(reader, t);
                    throw t;
                }
            }

            // Closes the reader after a successful read; when no file was found the reader here is
            // null.
            CloseableKt.closeFinally(reader, null);
            if (line != null) {
                current = Integer.parseInt(line);
            }
        } catch (Exception e) {
        }

        return current;
    }
}
