package com.example.zyh.sxymiaocai.ui.entity;

import com.example.zyh.sxymiaocai.utils.PinyinUtils;

/**
 * A city of the city picker, sorted by the pinyin of its name, names not starting with a letter last.
 */
public class City implements Comparable<City> {
    private String name;
    private String pinyin;
    private String firstLetter;

    public City(String name) {
        this.name = name;
        this.pinyin = PinyinUtils.getPinyin(name);
        this.firstLetter = PinyinUtils.getFirstLetter(name);
    }

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(City other) {
        boolean letter = !"#".equals(firstLetter);
        boolean otherLetter = !"#".equals(other.firstLetter);
        if (letter != otherLetter) {
            return letter ? -1 : 1;
        }
        int result = firstLetter.compareTo(other.firstLetter);
        return result != 0 ? result : pinyin.compareTo(other.pinyin);
    }
}
