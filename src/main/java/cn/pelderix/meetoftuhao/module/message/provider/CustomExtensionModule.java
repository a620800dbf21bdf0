package cn.pelderix.meetoftuhao.module.message.provider;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 应用自己的输入栏模块，替换默认模块注册（见 MyApplication）
 */
public class CustomExtensionModule extends DefaultExtensionModule {
}
