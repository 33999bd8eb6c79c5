/*
 * Replaces Cyrillic letters with Latin letters or letter groups using a fixed static table. Every
 * other character is copied through unchanged.
 */
package com.elberex.core.screens.share_screen.utils;

import java.util.HashMap;

public class Transliterate {

    /**
     * Maps each single lowercase and uppercase Cyrillic letter to its replacement text. It is
     * filled once, when the class loads.
     */
    private static HashMap<String, String> characters;

    static {
        characters = new HashMap<>();

        characters.put("а", "a");
        characters.put("б", "b");
        characters.put("в", "v");
        characters.put("г", "g");
        characters.put("д", "d");
        characters.put("е", "e");
        // Both е and ё become "e", so the difference between them is lost.
        characters.put("ё", "e");
        characters.put("ж", "zh");
        characters.put("з", "z");
        characters.put("и", "i");
        characters.put("й", "y");
        characters.put("к", "k");
        characters.put("л", "l");
        characters.put("м", "m");
        characters.put("н", "n");
        characters.put("о", "o");
        characters.put("п", "p");
        characters.put("р", "r");
        characters.put("с", "s");
        characters.put("т", "t");
        characters.put("у", "u");
        characters.put("ф", "f");
        characters.put("х", "h");
        characters.put("ц", "c");
        characters.put("ч", "ch");
        characters.put("ш", "sh");
        characters.put("щ", "sch");
        // Both the hard sign and the soft sign become an apostrophe.
        characters.put("ъ", "'");
        characters.put("ы", "y");
        characters.put("ь", "'");
        characters.put("э", "e");
        characters.put("ю", "ju");
        characters.put("я", "ja");

        characters.put("А", "A");
        characters.put("Б", "B");
        characters.put("В", "V");
        characters.put("Г", "G");
        characters.put("Д", "D");
        characters.put("Е", "E");
        characters.put("Ё", "E");
        characters.put("Ж", "ZH");
        characters.put("З", "Z");
        characters.put("И", "I");
        characters.put("Й", "y");
        characters.put("К", "K");
        characters.put("Л", "L");
        characters.put("М", "M");
        characters.put("Н", "N");
        characters.put("О", "O");
        characters.put("П", "P");
        characters.put("Р", "R");
        characters.put("С", "S");
        characters.put("Т", "T");
        characters.put("У", "U");
        characters.put("Ф", "F");
        characters.put("Х", "H");
        characters.put("Ц", "C");
        characters.put("Ч", "CH");
        characters.put("Ш", "SH");
        characters.put("Щ", "SCH");
        characters.put("Ъ", "'");
        characters.put("Ы", "Y");
        characters.put("Ь", "'");
        characters.put("Э", "E");
        characters.put("Ю", "JU");
        characters.put("Я", "JA");
    }

    /**
     * Looks up each UTF-16 unit as a one-character string. Characters not in the table, such as
     * digits or Latin letters, are appended as they are. For example, "Щука" becomes "SCHuka". A
     * null message throws NullPointerException, and an empty one returns "".
     */
    public static String transliterate(String message) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.length(); i++) {
            String x = message.substring(i, i+1);
            if (characters.containsKey(x)) {
                final String charKey = characters.get(x);
                builder.append(charKey);
            } else {
                builder.append(x);
            }
        }
        return builder.toString();
    }

}
