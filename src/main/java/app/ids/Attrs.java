/*
 * Attribute ids are held as public static ints that are not final, so they are read at run time
 * and cannot serve as switch case labels. Each decimal value equals the hex suffix of its field
 * name: 0x7f050006 is 2131034118. The file's "Resource ids" comment fits the Dimens, Drawables and
 * Layouts holders too.
 */
package app.ids;

// Resource ids
public abstract class Attrs {
   /**
    * Ids are not contiguous, so an id cannot be reached by adding an offset to a neighbouring
    * field; always read the named field.
    */
   public static int attr_7f050006 = 2131034118;
   public static int attr_7f050034 = 2131034164;
   public static int attr_7f050037 = 2131034167;
   public static int attr_7f050038 = 2131034168;
   public static int attr_7f050039 = 2131034169;
   public static int attr_7f05003a = 2131034170;
   public static int attr_7f05003b = 2131034171;
   public static int attr_7f05003c = 2131034172;
   public static int attr_7f05003d = 2131034173;
   public static int attr_7f05003e = 2131034174;
   public static int attr_7f05003f = 2131034175;
   public static int attr_7f050040 = 2131034176;
   public static int attr_7f050041 = 2131034177;
   public static int attr_7f050042 = 2131034178;
   public static int attr_7f050043 = 2131034179;
   /**
    * The ids jump here from 0x43 to 0x56. 0x56 is 86, so the value is 2131034112 + 86 =
    * 2131034198.
    */
   public static int attr_7f050056 = 2131034198;
   public static int attr_7f050057 = 2131034199;
   public static int attr_7f050058 = 2131034200;
   public static int attr_7f050059 = 2131034201;
   public static int attr_7f05005a = 2131034202;
   public static int attr_7f05005b = 2131034203;
   public static int attr_7f05005c = 2131034204;
   public static int attr_7f05005d = 2131034205;
   /**
    * Declaration order is not numeric order: 0x07 sits between 0x5d and 0x5e, so a sorted position
    * cannot be assumed.
    */
   public static int attr_7f050007 = 2131034119;
   public static int attr_7f05005e = 2131034206;
   public static int attr_7f05005f = 2131034207;
   public static int attr_7f050060 = 2131034208;
   public static int attr_7f050061 = 2131034209;
   public static int attr_7f050008 = 2131034120;
   public static int attr_7f050062 = 2131034210;
   public static int attr_7f050063 = 2131034211;
   public static int attr_7f050064 = 2131034212;
   /**
    * The ids 0x65 to 0x67 are skipped. 0x68 is 104, so the value is 2131034112 + 104 = 2131034216.
    */
   public static int attr_7f050068 = 2131034216;
   public static int attr_7f050069 = 2131034217;
   public static int attr_7f050009 = 2131034121;
   public static int attr_7f05000a = 2131034122;
   public static int attr_7f05000b = 2131034123;
   public static int attr_7f05000c = 2131034124;
   public static int attr_7f05000d = 2131034125;
   public static int attr_7f05000e = 2131034126;
   public static int attr_7f05000f = 2131034127;
   public static int attr_7f050010 = 2131034128;
   public static int attr_7f050011 = 2131034129;
   public static int attr_7f050012 = 2131034130;
   public static int attr_7f050013 = 2131034131;
   /**
    * The ids jump from 0x13 to 0x28, and 0x28 is 40, giving 2131034152. The run then climbs by one
    * up to 0x33, or 2131034163.
    */
   public static int attr_7f050028 = 2131034152;
   public static int attr_7f050029 = 2131034153;
   public static int attr_7f05002a = 2131034154;
   public static int attr_7f05002b = 2131034155;
   public static int attr_7f05002c = 2131034156;
   public static int attr_7f05002d = 2131034157;
   public static int attr_7f05002e = 2131034158;
   public static int attr_7f05002f = 2131034159;
   public static int attr_7f050030 = 2131034160;
   public static int attr_7f050031 = 2131034161;
   public static int attr_7f050032 = 2131034162;
   public static int attr_7f050033 = 2131034163;
}
