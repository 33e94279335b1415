/*
 * Holds a fixed table from integer field keys to java.awt.Point x/y pairs, filled once in a static
 * block when the class is first used. Keys 1 to 64 run in order. Four separate groups of four keys
 * follow: 117–120, 133–136, 149–152 and 165–168, each group starting 16 above the one before. Four
 * negative keys come last. Any key outside these 84 makes HashMap.get return null.
 */
package graphics;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class FieldCoordinates {
    /**
     * Public, static and mutable, so every caller shares one table and can read or change its
     * entries. Each value is its own Point object; a caller that moves a returned Point changes
     * the stored entry.
     */
    public static Map<Integer, Point> fieldMap = new HashMap<>();

    static {
        // Example: fieldMap.get(1) returns the point at x 109, y 541, while fieldMap.get(65)
        // returns null, since 64 is the last key of the numbered run.
        fieldMap.put(1, new Point(109, 541));
        fieldMap.put(2, new Point(140, 530));
        fieldMap.put(3, new Point(171, 513));
        fieldMap.put(4, new Point(200, 493));
        fieldMap.put(5, new Point(231, 479));

        fieldMap.put(6, new Point(258, 496));
        fieldMap.put(7, new Point(290, 510));
        fieldMap.put(8, new Point(323, 514));
        fieldMap.put(9, new Point(360, 519));
        fieldMap.put(10, new Point(378, 547));

        fieldMap.put(11, new Point(393, 579));
        fieldMap.put(12, new Point(413, 609));
        fieldMap.put(13, new Point(428, 638));
        fieldMap.put(14, new Point(460, 627));
        fieldMap.put(15, new Point(489, 613));

        fieldMap.put(16, new Point(521, 593));
        fieldMap.put(17, new Point(545, 569));
        fieldMap.put(18, new Point(532, 541));
        fieldMap.put(19, new Point(516, 511));
        fieldMap.put(20, new Point(497, 480));

        fieldMap.put(21, new Point(479, 449));
        fieldMap.put(22, new Point(498, 420));
        fieldMap.put(23, new Point(513, 387));
        fieldMap.put(24, new Point(517, 354));
        fieldMap.put(25, new Point(515, 318));

        fieldMap.put(26, new Point(547, 300));
        fieldMap.put(27, new Point(576, 285));
        fieldMap.put(28, new Point(605, 270));
        fieldMap.put(29, new Point(636, 250));
        fieldMap.put(30, new Point(626, 216));

        fieldMap.put(31, new Point(605, 186));
        fieldMap.put(32, new Point(587, 162));
        fieldMap.put(33, new Point(565, 125));
        fieldMap.put(34, new Point(536, 147));
        fieldMap.put(35, new Point(506, 161));

        fieldMap.put(36, new Point(476, 182));
        fieldMap.put(37, new Point(448, 197));
        fieldMap.put(38, new Point(421, 177));
        fieldMap.put(39, new Point(388, 165));
        fieldMap.put(40, new Point(354, 160));

        fieldMap.put(41, new Point(316, 150));
        fieldMap.put(42, new Point(299, 124));
        fieldMap.put(43, new Point(280, 94));
        fieldMap.put(44, new Point(264, 66));
        fieldMap.put(45, new Point(252, 35));

        fieldMap.put(46, new Point(217, 47));
        fieldMap.put(47, new Point(186, 62));
        fieldMap.put(48, new Point(159, 80));
        fieldMap.put(49, new Point(126, 97));
        fieldMap.put(50, new Point(145, 126));

        fieldMap.put(51, new Point(161, 157));
        fieldMap.put(52, new Point(178, 197));
        fieldMap.put(53, new Point(193, 218));
        fieldMap.put(54, new Point(176, 249));
        fieldMap.put(55, new Point(162, 278));

        fieldMap.put(56, new Point(158, 314));
        fieldMap.put(57, new Point(162, 363));
        fieldMap.put(58, new Point(131, 374));
        fieldMap.put(59, new Point(100, 392));
        fieldMap.put(60, new Point(71, 412));

        fieldMap.put(61, new Point(37, 426));
        fieldMap.put(62, new Point(52, 457));
        fieldMap.put(63, new Point(64, 483));
        fieldMap.put(64, new Point(89, 519));

        // These groups do not follow on from 64. Keys 65 to 116, 121 to 132, 137 to 148 and 153 to
        // 164 have no entry.
        fieldMap.put(117, new Point(498, 558));
        fieldMap.put(118, new Point(462, 554));
        fieldMap.put(119, new Point(444, 527));
        fieldMap.put(120, new Point(425, 493));

        fieldMap.put(133, new Point(557, 177));
        fieldMap.put(134, new Point(559, 210));
        fieldMap.put(135, new Point(524, 226));
        fieldMap.put(136, new Point(493, 243));

        fieldMap.put(149, new Point(180, 105));
        fieldMap.put(150, new Point(217, 111));
        fieldMap.put(151, new Point(235, 142));
        fieldMap.put(152, new Point(248, 173));

        fieldMap.put(165, new Point(115, 491));
        fieldMap.put(166, new Point(125, 458));
        fieldMap.put(167, new Point(155, 441));
        fieldMap.put(168, new Point(185, 427));

        // negative keys: one extra position per player, outside the numbered fields
        fieldMap.put(-1, new Point(141, 579));
        // The negative keys run from -1 to -4; a lookup of -5 or 0 returns null.
        fieldMap.put(-2, new Point(577, 522));
        fieldMap.put(-3, new Point(522, 88));
        fieldMap.put(-4, new Point(89, 139));
    }
}
