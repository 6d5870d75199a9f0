package com.fenbeza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 설정. 첫 실행 시 config/fenbeza.json 에 기본값이 써진다.
 */
public final class FenbeZaConfig {
    /**
     * HTML escaping is off so characters such as < > & = ' are written literally in the
     * hand-edited file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("fenbeza.json");

    public enum ParadoxMode {CASCADE, COLLECTOR, BOTH}

    /**
     * JSON has no comments, so this field carries the allowed values into the file. Gson reads it
     * back, and nothing in this class uses it.
     */
    public String _comment_paradoxMode = "CASCADE | COLLECTOR | BOTH";
    /**
     * This is kept as a String so an invalid value in the file does not break parsing. mode()
     * interprets it.
     */
    public String paradoxMode = "BOTH";

    /** 마인크라프트 하루는 24000틱. */
    public int ticksPerDay = 24000;

    /** 기본 대출 기간(일). */
    public double defaultTermDays = 3.0;
    public double minTermDays = 1.0;
    public double maxTermDays = 7.0;

    /** 플레이어 한 명이 동시에 가질 수 있는 대출 수. */
    public int maxOpenLoansPerPlayer = 3;

    /** 시간 금고 반경. */
    public int vaultRadius = 6;

    /** 빌릴 수 있는 아이템과 한도. */
    public Map<String, Integer> borrowable = defaultBorrowable();

    /** true 면 위 목록에 없는 아이템도 anyItemMaxCount 개까지 빌릴 수 있다. */
    public boolean allowAnyItem = false;
    public int anyItemMaxCount = 1;

    /** true 면 갚을 때 빌린 물건이 손상되지 않아야 한다. */
    public boolean requireUndamagedRepayment = true;

    /** true 면 다른 대출의 오염 꼬리표가 붙은 아이템으로도 갚을 수 있다. */
    public boolean allowOtherLoanTaintForRepayment = false;

    /** 만기를 넘겨 갚을 때 적용되는 배율. */
    public double lateRepaymentMultiplier = 2.0;

    /** 오염이 옮지 않는 기본 재료. */
    public List<String> taintExemptItems = defaultExempt();

    // ---- 파라독스 ----
    /** 만기 후 수거자 등장까지 유예 일수. */
    public double collectorGraceDays = 1.0;
    /** 수거자 엔티티 종류. */
    public String collectorEntity = "minecraft:vex";
    /** 한 번에 나오는 수거자 수. */
    public int collectorsPerWave = 2;
    public double collectorHealth = 30.0;
    public double collectorDamage = 6.0;
    public int collectorRespawnSeconds = 90;
    public boolean collectorsHuntGuarantor = true;

    // ---- 보증 ----
    public double guaranteeExtensionDays = 2.0;
    /** true 면 보증 중인 대출도 maxOpenLoansPerPlayer 에 산입된다. */
    public boolean guaranteesCountTowardLimit = true;
    /** 보증 제안 수락 대기 시간(초). */
    public int offerTimeoutSeconds = 60;

    public boolean paradoxRebound = true;

    // ---- HUD ----
    public boolean actionBarCountdown = true;
    /** 대출 후 이 시간(초) 안이면 본인이 직접 취소 가능. */
    public int cancelWindowSeconds = 30;

    public boolean welcomeGuide = true;

    /**
     * A new LinkedHashMap is built on every call, so instances never share a map and the written
     * file keeps this order.
     */
    private static Map<String, Integer> defaultBorrowable() {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("minecraft:diamond_pickaxe", 1);
        m.put("minecraft:diamond_sword", 1);
        m.put("minecraft:diamond_axe", 1);
        m.put("minecraft:diamond_shovel", 1);
        m.put("minecraft:iron_pickaxe", 1);
        m.put("minecraft:iron_chestplate", 1);
        m.put("minecraft:shield", 1);
        m.put("minecraft:bow", 1);
        m.put("minecraft:diamond", 5);
        m.put("minecraft:iron_ingot", 16);
        m.put("minecraft:ender_pearl", 4);
        m.put("minecraft:golden_apple", 2);
        m.put("minecraft:obsidian", 10);
        return m;
    }

    /**
     * This returns a mutable copy so the list can be changed after loading without touching the
     * defaults.
     */
    private static List<String> defaultExempt() {
        return new ArrayList<>(List.of(
                "minecraft:cobblestone",
                "minecraft:cobbled_deepslate",
                "minecraft:stone",
                "minecraft:dirt",
                "minecraft:gravel",
                "minecraft:sand",
                "minecraft:red_sand",
                "minecraft:netherrack",
                "minecraft:andesite",
                "minecraft:diorite",
                "minecraft:granite",
                "minecraft:tuff",
                "minecraft:calcite",
                "minecraft:blackstone",
                "minecraft:basalt",
                "minecraft:end_stone",
                "minecraft:flint",
                "minecraft:stick"
        ));
    }

    /**
     * Case and surrounding spaces are ignored. Any unknown name falls back to BOTH.
     */
    public ParadoxMode mode() {
        try {
            return ParadoxMode.valueOf(paradoxMode.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return ParadoxMode.BOTH;
        }
    }

    /**
     * The result is rounded to the nearest tick. For example, 1.5 days at 24000 ticks per day
     * gives 36000.
     */
    public long daysToTicks(double days) {
        return Math.round(days * ticksPerDay);
    }

    // ---- I/O ----
    private static FenbeZaConfig instance = new FenbeZaConfig();

    /**
     * This returns defaults until load() has run, because instance starts as a fresh config.
     */
    public static FenbeZaConfig get() {
        return instance;
    }

    public static void load() {
        // Gson keeps the field initializers for keys missing from the file. An explicit null,
        // however, overwrites them, hence the null checks below. An empty file yields null and
        // falls back to defaults.
        FenbeZaConfig cfg = null;
        boolean unreadable = false;
        if (Files.exists(FILE)) {
            try (Reader r = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                cfg = GSON.fromJson(r, FenbeZaConfig.class);
            } catch (Exception e) {
                FenbeZaMod.LOGGER.error("config/fenbeza.json 을 읽지 못했습니다. 기본값을 사용합니다.", e);
                unreadable = true;
            }
        }
        if (cfg == null) {
            cfg = new FenbeZaConfig();
        }
        if (cfg.paradoxMode == null) {
            cfg.paradoxMode = "BOTH";
        }
        if (cfg.borrowable == null) {
            cfg.borrowable = defaultBorrowable();
        }
        if (cfg.taintExemptItems == null) {
            cfg.taintExemptItems = defaultExempt();
        }
        // A zero or negative day length would make every daysToTicks result zero or negative.
        if (cfg.ticksPerDay <= 0) {
            cfg.ticksPerDay = 24000;
        }
        instance = cfg;
        // An unreadable file is left as it is, so the user's settings can still be fixed by hand.
        if (!unreadable) {
            save(); // 기본값을 파일로 내보내(첫 실행) / 누락 항목을 채워 넣는다
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer w = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, w);
            }
        } catch (IOException e) {
            // Write failures are only logged. The in-memory config stays in use.
            FenbeZaMod.LOGGER.error("config/fenbeza.json 을 저장하지 못했습니다.", e);
        }
    }
}
