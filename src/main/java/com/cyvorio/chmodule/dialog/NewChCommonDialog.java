package com.cyvorio.chmodule.dialog;

import com.cyvorio.rc.commons.dialog.NewCommonDialog;

/**
 * The Chinese module's message dialog: a title, a text and up to two buttons.
 */
public class NewChCommonDialog extends NewCommonDialog {
}
