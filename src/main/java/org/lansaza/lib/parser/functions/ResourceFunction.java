/*
 * Evaluates $rm(param, [path])$ by asking the SystemInfoBroker registered for
 * BrokerType.RESOURCES. CPU options read its CPU info, memory options its memory info, and file
 * system options its stats for a path, which is read only for those options. Every call with a
 * source registers the TICK_SECOND update flag before the arguments are checked.
 */
package org.lansaza.lib.parser.functions;

import android.os.Environment;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.SystemInfoBroker;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * System resources {@link DocumentedFunction}: cpu, memory and file system usage
 * <p>
 * $rm(param, [path])$
 */
public class ResourceFunction extends DocumentedFunction {

    private static final String paramCpuFreq = "cfreq";
    private static final String paramCpuMax = "cmax";
    private static final String paramCpuMin = "cmin";
    private static final String paramCpuCores = "ccount";
    private static final String paramCpuLoad = "cload";
    private static final String paramCpuUsage = "cusage";
    private static final String paramMemFree = "mfree";
    private static final String paramMemUsed = "mused";
    private static final String paramMemTotal = "mtot";
    private static final String paramFsFree = "fsfree";
    private static final String paramFsUsed = "fsused";
    private static final String paramFsTotal = "fstot";

    public ResourceFunction() {
        super("rm", R.string.function_resource_title, R.string.function_resource_desc, 1, 2);
        addArg(ArgType.OPTION, "param", R.string.function_resource_arg_param, false);
        addArg(ArgType.TEXT, "path", R.string.function_resource_arg_path, true);
        addExample(paramCpuFreq, R.string.function_resource_example_cfreq);
        addExample(paramCpuUsage, R.string.function_resource_example_cusage);
        addExample(paramMemFree, R.string.function_resource_example_mfree);
        addExample(paramMemTotal, R.string.function_resource_example_mtot);
        addExample(paramFsFree, R.string.function_resource_example_fsfree);
        // Only fstot shows the optional path; the other file system examples use the default one.
        addExample(paramFsTotal + ", /sdcard", R.string.function_resource_example_fstot);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        if (state.hasSource()) {
            // Added even when the call then fails for a bad or missing option.
            state.addUpdateFlags(UpdateFlags.TICK_SECOND);
        }
        try {
            String param = args.next().toString().trim().toLowerCase();
            // The cast relies on the broker registered under RESOURCES being a SystemInfoBroker.
            SystemInfoBroker broker = (SystemInfoBroker) state.getContext().getBroker(BrokerType.RESOURCES);
            switch (param) {
                case paramCpuFreq:
                    // Each CPU option calls getCpuInfo() anew and returns the single value it asks
                    // for unchanged.
                    return broker.getCpuInfo().getCurrentFrequency();
                case paramCpuMax:
                    return broker.getCpuInfo().getMaxFrequency();
                case paramCpuMin:
                    return broker.getCpuInfo().getMinFrequency();
                case paramCpuCores:
                    return broker.getCpuInfo().getCoreCount();
                case paramCpuLoad:
                    return broker.getCpuInfo().getLoad();
                case paramCpuUsage:
                    return broker.getCpuInfo().getUsage();
                case paramMemFree:
                    // Memory options return the values of the broker's Mb getters unchanged.
                    return broker.getMemInfo().getAvailableMb();
                case paramMemUsed:
                    return broker.getMemInfo().getUsedMb();
                case paramMemTotal:
                    return broker.getMemInfo().getTotalMb();
                case paramFsFree:
                case paramFsUsed:
                case paramFsTotal:
                    // Without a second argument the path is Environment.getDataDirectory(), so
                    // fsfree alone asks about the data directory; for options other than the file
                    // system ones, any second argument is never read.
                    String path = args.hasNext() ? nextSanitizedString(args).trim()
                            : Environment.getDataDirectory().getAbsolutePath();
                    // One stats lookup serves all three options; the checks below pick the field,
                    // with fstot as the remaining case.
                    SystemInfoBroker.FsStats fs = broker.getFsInfo(path);
                    if (paramFsFree.equals(param)) return fs.getAvailableMb();
                    if (paramFsUsed.equals(param)) return fs.getUsedMb();
                    return fs.getTotalMb();
                default:
                    // Unknown names such as "cpu" fail here, after TICK_SECOND was already added.
                    throw new FunctionException("Invalid resource parameter: " + param);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_rm;
    }
}
