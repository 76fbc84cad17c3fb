package com.cyvorio.chmodule.playnative.dialog;

import com.cyvorio.rc.commons.dialog.NewCommonDialog;

/**
 * The Chinese play's message dialog in the new style: a title, a text and up to two buttons.
 */
public class ChNewStyleCommonDialog extends NewCommonDialog {
}
