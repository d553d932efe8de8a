/*
 * Empty FileProvider subclass; all its behaviour comes from androidx FileProvider.
 */
package cn.qz.kawaii.food;

import androidx.core.content.FileProvider;

public class fileprovider extends FileProvider {

}
