package com.galrafen.baopo.widget.mytimeuponly;

/**
 * widget.mytime's JudgeDate, under the name the up-only picker's callers import.
 */
public class JudgeDate extends com.galrafen.baopo.widget.mytime.JudgeDate {
}
