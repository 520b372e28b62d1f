/*
 * Holds a process-wide testing flag that setTesting can change only until build() is first called;
 * after that the flag is fixed and setTesting returns false.
 */
package com.netease.lede.ldwidget.keep;

import com.netease.lede.ldwidget.utils.BuildPolicy;

/**
 * <b>代码混淆</b>：本类中所有方法均对外暴露
 */
public class Setting implements Keep {


    /**是否为测试环境*/
    private static boolean testing = false;
    public static boolean isTesting() {
        return testing;
    }
    public static boolean setTesting(boolean testing) {

        if (Setting.buildPolicy.access()) {
            Setting.testing = testing;
        }

        return Setting.buildPolicy.access();
    }


    /**使测试环境只能被设定一次，不能被修改*/
    private static BuildPolicy buildPolicy = new BuildPolicy();
    /**
     * The first call returns true and locks the testing flag, and every later call returns false.
     */
    public static boolean build() {
        return Setting.buildPolicy.build();
    }

}
