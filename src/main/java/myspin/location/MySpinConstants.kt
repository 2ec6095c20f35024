/*
 * Keeps a fixed set of private compile-time long constants and exposes exactly one of them through
 * getUnitValue.
 */
package myspin.location

/**
 * Holds the numeric key used to read vehicle data. Only constant48 is read here, through
 * getUnitValue.
 */
object MySpinConstants {
    private const val constant1: Long = 853173681L
    private const val constant2: Long = 1036390343L
    private const val constant3: Long = 197124744L
    private const val constant4: Long = 1801498169L
    private const val constant5: Long = 258945671L
    private const val constant6: Long = 3025988756L
    private const val constant7: Long = 3685833586L
    private const val constant8: Long = 1887042915L
    private const val constant9: Long = 197648257L
    private const val constant10: Long = 49133454L
    private const val constant11: Long = 2680898438L
    private const val constant12: Long = 2201960939L
    private const val constant13: Long = 1072423361L
    private const val constant14: Long = 673299829L
    private const val constant15: Long = 3997030663L
    private const val constant16: Long = 2407239283L
    private const val constant17: Long = 3368814715L
    private const val constant18: Long = 1838688940L
    private const val constant19: Long = 1140267839L
    private const val constant20: Long = 831410691L
    private const val constant21: Long = 1215065793L
    private const val constant22: Long = 4078700541L
    private const val constant23: Long = 3360914402L
    private const val constant24: Long = 528632749L
    private const val constant25: Long = 2161508317L
    private const val constant26: Long = 2506049765L
    private const val constant27: Long = 4151969099L
    private const val constant28: Long = 2950727881L
    private const val constant29: Long = 483611491L
    private const val constant30: Long = 2432068873L
    private const val constant31: Long = 382511424L
    private const val constant32: Long = 3224792493L
    private const val constant33: Long = 2779139997L
    private const val constant34: Long = 3989704929L
    private const val constant35: Long = 2690051621L
    private const val constant36: Long = 326972494L
    private const val constant37: Long = 368007571L
    private const val constant38: Long = 2893191853L
    private const val constant39: Long = 3147888503L
    private const val constant40: Long = 1049269183L
    private const val constant41: Long = 2196070655L
    private const val constant42: Long = 1357169871L
    private const val constant43: Long = 1599928823L
    private const val constant44: Long = 1410201613L
    private const val constant45: Long = 3896901882L
    private const val constant46: Long = 138638589L
    private const val constant47: Long = 3L
    /**
     * Because getUnitValue returns this unmodified, editing it changes the vehicle-data key sent
     * on every location poll.
     */
    private const val constant48: Long = 1L
    private const val constant49: Long = 2L
    private const val constant50: Long = 1473474142L
    private const val constant51: Long = 4162619749L
    private const val constant52: Long = 40346299L
    private const val constant53: Long = 2014417060L
    private const val constant54: Long = 2322590304L
    private const val constant55: Long = 656363884L
    private const val constant56: Long = 1875526729L
    private const val constant57: Long = 1933797964L
    private const val constant58: Long = 2859131701L
    private const val constant59: Long = 2905673758L
    private const val constant60: Long = 182794228L
    private const val constant61: Long = 2863233776L
    private const val constant62: Long = 291948929L
    private const val constant63: Long = 1952473801L
    private const val constant64: Long = 3310178937L
    private const val constant65: Long = 667948030L
    private const val constant66: Long = 1120875974L
    private const val constant67: Long = 22463667L
    private const val constant68: Long = 3812856091L
    private const val constant69: Long = 3406323193L
    private const val constant70: Long = 4052423355L
    private const val constant71: Long = 3732206196L
    private const val constant72: Long = 3696623178L
    private const val constant73: Long = 3236143375L
    private const val constant74: Long = 2099443710L
    private const val constant75: Long = 750836716L
    private const val constant76: Long = 1127779612L
    private const val constant77: Long = 2919223520L
    private const val constant78: Long = 2439270252L
    private const val constant79: Long = 2365322197L
    private const val constant80: Long = 1159075832L

    /**
     * Returns 1 (constant48). MySpinLocationProvider passes it as the key for getVehicleData.
     */
    fun getUnitValue(): Long = constant48
}
