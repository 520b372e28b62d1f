package com.netease.lede.ldwidget.keep;

/**
 * 保留类，用于<b>打包生成sdk时的代码混淆</b>：
 * <p/>
 * 1. 所有继承此接口的业务类，不会被混淆。
 * <p/>
 * 2. 所有内部类的中不在此接口（{@link Keep}）继承树上的类，保持原有混淆逻辑。
 */
public interface Keep {
}
