// Stand-in for MagicIndicator's indicator interface.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
