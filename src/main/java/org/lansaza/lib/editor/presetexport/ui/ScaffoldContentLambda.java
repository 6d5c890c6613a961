package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.material.ModalBottomSheetState;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Captures the view model, ModalBottomSheetState value and three actions so PresetExportUi.scaffoldContentLambda
 * can run again with a new Composer. The three Function0 values keep their constructor order,
 * which is the order that call receives them.
 */
public final class ScaffoldContentLambda implements Function2 {
    public final PresetExportViewModel viewModel;

    public final ModalBottomSheetState materialState;

    public final Function0 firstAction;

    public final Function0 secondAction;

    public final Function0 thirdAction;

    public final int changed;

    public final int defaults;

    public ScaffoldContentLambda(PresetExportViewModel presetExportViewModel, ModalBottomSheetState materialState, Function0 function0, Function0 function02, Function0 function03, int changed, int defaults) {
        super();
        this.viewModel = presetExportViewModel;
        this.materialState = materialState;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetExportUi.scaffoldContentLambda(this.viewModel, this.materialState, this.firstAction, this.secondAction, this.thirdAction, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
