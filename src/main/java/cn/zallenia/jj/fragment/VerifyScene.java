/*
 * Two scenes that UserVerifyCodeFragment receives as a Serializable argument.
 */
package cn.zallenia.jj.fragment;

public enum VerifyScene {
    Register,
    FindPassword,
}
