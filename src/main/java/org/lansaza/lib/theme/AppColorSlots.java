/*
 * Holds a fixed set of fifty-five Compose colors, each built once from a literal by ColorKt.Color
 * when the class initializes and exposed through a matching instance getter on the single
 * INSTANCE. Nothing here changes after that: the fields are static final, the constructor is
 * private and empty, and every getter just returns its stored value. Reading slots in any order,
 * or from any thread, therefore gives the same results once class initialization has finished.
 * Callers reach the values as AppColorSlots.INSTANCE.getColorSlotNN().
 */
package org.lansaza.lib.theme;

import androidx.compose.ui.graphics.ColorKt;

import org.jetbrains.annotations.NotNull;

/**
 * Holder of the app's color constants
 */
public final class AppColorSlots  {

    /**
     * The only instance, created by the static block below; the private constructor prevents
     * creation from outside.
     */
    @NotNull
    public static final AppColorSlots INSTANCE;

    static {
        // Runs before the color fields below are assigned, because static initializers execute in
        // source order. It is harmless only because the constructor reads no field; a constructor
        // that did would see 0 for every slot.
        INSTANCE = new AppColorSlots();
    } // end of static block


    /**
     * ColorKt.Color takes a 32-bit ARGB value and returns Compose's Color, which Java sees as a
     * packed long. Each field and getter holds that packed long, not the literal, so treat the
     * results as Color values rather than as the numbers written here.
     */
    private static final long colorSlot01 = ColorKt.Color(4279637789L);
    private static final long colorSlot02 = ColorKt.Color(4280361515L);
    private static final long colorSlot03 = ColorKt.Color(4280822323L);
    private static final long colorSlot04 = ColorKt.Color(4281480254L);
    private static final long colorSlot05 = ColorKt.Color(4282138184L);
    private static final long colorSlot06 = ColorKt.Color(4282861652L);
    /**
     * Built from the same argument as colorSlot05, so the two slots hold equal values; changing
     * one literal does not change the other.
     */
    private static final long colorSlot07 = ColorKt.Color(4282138184L);
    private static final long colorSlot08 = ColorKt.Color(4294967295L);
    private static final long colorSlot09 = ColorKt.Color(4294506746L);
    private static final long colorSlot10 = ColorKt.Color(4293980661L);
    private static final long colorSlot11 = ColorKt.Color(4293322733L);
    private static final long colorSlot12 = ColorKt.Color(4292665061L);
    private static final long colorSlot13 = ColorKt.Color(4292204254L);
    private static final long colorSlot14 = ColorKt.Color(4291546582L);
    /**
     * Same argument as colorSlot08, so getColorSlot15 and getColorSlot08 return equal values.
     */
    private static final long colorSlot15 = ColorKt.Color(4294967295L);
    /**
     * Literals above the int maximum, like this one, need the L suffix and go through the long
     * overload of Color.
     */
    private static final long colorSlot16 = ColorKt.Color(3003121663L);
    /**
     * Integer.MAX_VALUE is an int, so this field and the other unsuffixed literals select the int
     * overload of Color. Both overloads read the same low 32 bits, so the suffix only decides
     * which overload is called, not the resulting color.
     */
    private static final long colorSlot17 = ColorKt.Color(Integer.MAX_VALUE);
    private static final long colorSlot18 = ColorKt.Color(520093695);
    private static final long colorSlot19 = ColorKt.Color(872415231);
    private static final long colorSlot20 = ColorKt.Color(352321535);
    private static final long colorSlot21 = ColorKt.Color(234881023);
    private static final long colorSlot22 = ColorKt.Color(67108863);
    /**
     * Back to long literals; each value from here to colorSlot25 exceeds the int maximum.
     */
    private static final long colorSlot23 = ColorKt.Color(4278190080L);
    private static final long colorSlot24 = ColorKt.Color(3858759680L);
    private static final long colorSlot25 = ColorKt.Color(2348810240L);
    private static final long colorSlot26 = ColorKt.Color(2130706432);
    private static final long colorSlot27 = ColorKt.Color(1291845632);
    private static final long colorSlot28 = ColorKt.Color(855638016);
    private static final long colorSlot29 = ColorKt.Color(520093696);
    private static final long colorSlot30 = ColorKt.Color(335544320);
    private static final long colorSlot31 = ColorKt.Color(218103808);
    private static final long colorSlot32 = ColorKt.Color(50331648);
    private static final long colorSlot33 = ColorKt.Color(4282950911L);
    private static final long colorSlot34 = ColorKt.Color(4278939861L);
    private static final long colorSlot35 = ColorKt.Color(4287218943L);
    /**
     * colorSlot36 and colorSlot37 return to int literals; the value their getters yield does not
     * depend on which overload built it.
     */
    private static final long colorSlot36 = ColorKt.Color(1296474879);
    private static final long colorSlot37 = ColorKt.Color(440836863);
    private static final long colorSlot38 = ColorKt.Color(4293740626L);
    private static final long colorSlot39 = ColorKt.Color(4293203491L);
    private static final long colorSlot40 = ColorKt.Color(4294150543L);
    private static final long colorSlot41 = ColorKt.Color(1307396178);
    private static final long colorSlot42 = ColorKt.Color(451758162);
    private static final long colorSlot43 = ColorKt.Color(4293820454L);
    private static final long colorSlot44 = ColorKt.Color(4291847696L);
    private static final long colorSlot45 = ColorKt.Color(4294023248L);
    private static final long colorSlot46 = ColorKt.Color(1307476006);
    private static final long colorSlot47 = ColorKt.Color(451837990);
    private static final long colorSlot48 = ColorKt.Color(4285710194L);
    private static final long colorSlot49 = ColorKt.Color(4279198533L);
    private static final long colorSlot50 = ColorKt.Color(4286369148L);
    private static final long colorSlot51 = ColorKt.Color(1298115935);
    private static final long colorSlot52 = ColorKt.Color(442477919);
    private static final long colorSlot53 = ColorKt.Color(4294475133L);
    private static final long colorSlot54 = ColorKt.Color(4294729043L);
    private static final long colorSlot55 = ColorKt.Color(4283546453L);

    /**
     * Private, so INSTANCE, created in the static block, is the only AppColorSlots made here; the
     * getters need that instance even though the fields are static.
     */
    private AppColorSlots () {

    }

    /**
     * @return the colorSlot51
     */
    public final long getColorSlot51 (){
        // Reads the static field through this, which Java resolves by class, so any instance would
        // return the same value. The getters appear in no numeric order, with one for each of the
        // fifty-five slots.
        return this.colorSlot51;
    }

    /**
     * @return the colorSlot35
     */
    public final long getColorSlot35 (){
        // Like every getter here, this cannot fail and does not box; it only returns the primitive
        // set at class initialization.
        return this.colorSlot35;
    }

    /**
     * @return the colorSlot50
     */
    public final long getColorSlot50 (){
        return this.colorSlot50;
    }

    /**
     * @return the colorSlot45
     */
    public final long getColorSlot45 (){
        return this.colorSlot45;
    }

    /**
     * @return the colorSlot40
     */
    public final long getColorSlot40 (){
        return this.colorSlot40;
    }

    /**
     * @return the colorSlot43
     */
    public final long getColorSlot43 (){
        return this.colorSlot43;
    }

    /**
     * @return the colorSlot47
     */
    public final long getColorSlot47 (){
        return this.colorSlot47;
    }

    /**
     * @return the colorSlot46
     */
    public final long getColorSlot46 (){
        return this.colorSlot46;
    }

    /**
     * @return the colorSlot38
     */
    public final long getColorSlot38 (){
        return this.colorSlot38;
    }

    /**
     * @return the colorSlot42
     */
    public final long getColorSlot42 (){
        return this.colorSlot42;
    }

    /**
     * @return the colorSlot41
     */
    public final long getColorSlot41 (){
        return this.colorSlot41;
    }

    /**
     * @return the colorSlot14
     */
    public final long getColorSlot14 (){
        return this.colorSlot14;
    }

    /**
     * @return the colorSlot13
     */
    public final long getColorSlot13 (){
        return this.colorSlot13;
    }

    /**
     * @return the colorSlot12
     */
    public final long getColorSlot12 (){
        return this.colorSlot12;
    }

    /**
     * @return the colorSlot11
     */
    public final long getColorSlot11 (){
        return this.colorSlot11;
    }

    /**
     * @return the colorSlot10
     */
    public final long getColorSlot10 (){
        return this.colorSlot10;
    }

    /**
     * @return the colorSlot09
     */
    public final long getColorSlot09 (){
        return this.colorSlot09;
    }

    /**
     * @return the colorSlot08
     */
    public final long getColorSlot08 (){
        // Shares its value with getColorSlot15.
        return this.colorSlot08;
    }

    /**
     * @return the colorSlot55
     */
    public final long getColorSlot55 (){
        // colorSlot55 is the highest slot number, yet its getter sits in the middle of the list.
        return this.colorSlot55;
    }

    /**
     * @return the colorSlot53
     */
    public final long getColorSlot53 (){
        return this.colorSlot53;
    }

    /**
     * @return the colorSlot54
     */
    public final long getColorSlot54 (){
        return this.colorSlot54;
    }

    /**
     * @return the colorSlot22
     */
    public final long getColorSlot22 (){
        return this.colorSlot22;
    }

    /**
     * @return the colorSlot15
     */
    public final long getColorSlot15 (){
        // Returns the same value as getColorSlot08, because both fields come from one literal.
        return this.colorSlot15;
    }

    /**
     * @return the colorSlot18
     */
    public final long getColorSlot18 (){
        return this.colorSlot18;
    }

    /**
     * @return the colorSlot19
     */
    public final long getColorSlot19 (){
        return this.colorSlot19;
    }

    /**
     * @return the colorSlot21
     */
    public final long getColorSlot21 (){
        return this.colorSlot21;
    }

    /**
     * @return the colorSlot32
     */
    public final long getColorSlot32 (){
        return this.colorSlot32;
    }

    /**
     * @return the colorSlot17
     */
    public final long getColorSlot17 (){
        // Returns the color built from Integer.MAX_VALUE through the int overload.
        return this.colorSlot17;
    }

    /**
     * @return the colorSlot23
     */
    public final long getColorSlot23 (){
        return this.colorSlot23;
    }

    /**
     * @return the colorSlot16
     */
    public final long getColorSlot16 (){
        return this.colorSlot16;
    }

    /**
     * @return the colorSlot29
     */
    public final long getColorSlot29 (){
        return this.colorSlot29;
    }

    /**
     * @return the colorSlot20
     */
    public final long getColorSlot20 (){
        return this.colorSlot20;
    }

    /**
     * @return the colorSlot28
     */
    public final long getColorSlot28 (){
        return this.colorSlot28;
    }

    /**
     * @return the colorSlot27
     */
    public final long getColorSlot27 (){
        return this.colorSlot27;
    }

    /**
     * @return the colorSlot31
     */
    public final long getColorSlot31 (){
        return this.colorSlot31;
    }

    /**
     * @return the colorSlot26
     */
    public final long getColorSlot26 (){
        return this.colorSlot26;
    }

    /**
     * @return the colorSlot25
     */
    public final long getColorSlot25 (){
        return this.colorSlot25;
    }

    /**
     * @return the colorSlot30
     */
    public final long getColorSlot30 (){
        return this.colorSlot30;
    }

    /**
     * @return the colorSlot24
     */
    public final long getColorSlot24 (){
        return this.colorSlot24;
    }

    /**
     * @return the colorSlot07
     */
    public final long getColorSlot07 (){
        // Equal to getColorSlot05's result, so a caller comparing the two will find them the same.
        return this.colorSlot07;
    }

    /**
     * @return the colorSlot06
     */
    public final long getColorSlot06 (){
        return this.colorSlot06;
    }

    /**
     * @return the colorSlot05
     */
    public final long getColorSlot05 (){
        // Shares its value with getColorSlot07.
        return this.colorSlot05;
    }

    /**
     * @return the colorSlot04
     */
    public final long getColorSlot04 (){
        return this.colorSlot04;
    }

    /**
     * @return the colorSlot03
     */
    public final long getColorSlot03 (){
        return this.colorSlot03;
    }

    /**
     * @return the colorSlot02
     */
    public final long getColorSlot02 (){
        return this.colorSlot02;
    }

    /**
     * @return the colorSlot01
     */
    public final long getColorSlot01 (){
        return this.colorSlot01;
    }

    /**
     * @return the colorSlot33
     */
    public final long getColorSlot33 (){
        return this.colorSlot33;
    }

    /**
     * @return the colorSlot37
     */
    public final long getColorSlot37 (){
        return this.colorSlot37;
    }

    /**
     * @return the colorSlot36
     */
    public final long getColorSlot36 (){
        return this.colorSlot36;
    }

    /**
     * @return the colorSlot34
     */
    public final long getColorSlot34 (){
        return this.colorSlot34;
    }

    /**
     * @return the colorSlot49
     */
    public final long getColorSlot49 (){
        return this.colorSlot49;
    }

    /**
     * @return the colorSlot44
     */
    public final long getColorSlot44 (){
        return this.colorSlot44;
    }

    /**
     * @return the colorSlot39
     */
    public final long getColorSlot39 (){
        return this.colorSlot39;
    }

    /**
     * @return the colorSlot48
     */
    public final long getColorSlot48 (){
        return this.colorSlot48;
    }

    /**
     * @return the colorSlot52
     */
    public final long getColorSlot52 (){
        // This is the last getter but not the last slot; slot numbers, not getter order, identify
        // each color.
        return this.colorSlot52;
    }
} // end of AppColorSlots class
