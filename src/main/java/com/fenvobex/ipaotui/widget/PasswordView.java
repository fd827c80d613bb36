/*
 * Package-private password-input contract: set, read or clear the text, toggle visibility, observe
 * changes and pick a PasswordType.
 */
package com.fenvobex.ipaotui.widget;

interface PasswordView {
    void setPassword(String password);

    String getPassWord();

    void clearPassword();

    void togglePasswordVisibility();

    void setPasswordVisibility(boolean visible);

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    void setPasswordType(PasswordType type);
}
