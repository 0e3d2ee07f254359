/*
 * Turns in-game sounds and watched entity changes into short on-screen captions for the client
 * player, and draws a danger banner. A sound listener, added on the first tick that has a sound
 * manager, sorts each heard sound by its identifier path and files an alert. The end-of-tick
 * handler expires old alerts, scans nearby players and monsters every 4 ticks against per-entity
 * snapshots, and refreshes panel presence and danger every 10 ticks. Every alert goes through
 * addAlert, which drops repeats and keeps the newest 14. The HUD layer draws these static values
 * only when an enabled item is carried or an active panel is near.
 */
package br.com.lorvivo.cryonutil.client.accessibility;

import br.com.lorvivo.cryonutil.block.CryonSubtitlePanelBlock;
import br.com.lorvivo.cryonutil.block.ModBlocks;
import br.com.lorvivo.cryonutil.item.CryonItemData;
import br.com.lorvivo.cryonutil.item.ModItems;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder: the private constructor prevents instances, and all behaviour is reached
 * through the callbacks that initialize registers.
 */
public final class CryonAccessibilityClient {
    /**
     * One 16x16 image that drawSubtitleBar cuts into a 4-pixel left cap, an 8-pixel stretchable
     * middle and a 4-pixel right cap.
     */
    private static final Identifier SUBTITLE_BAR_TEXTURE = Identifier.fromNamespaceAndPath(
        "cryonutil",
        "textures/gui/accessibility/subtitle_bar.png"
    );
    /**
     * Alerts ordered newest first, because addAlert pushes to the front and trims from the back;
     * tick prunes them by per-type lifetime and render reads them.
     */
    private static final Deque<SoundAlert> ALERTS = new ArrayDeque<>();
    /**
     * Last observed state per entity UUID, which scanLiving compares against to spot jumps, hits,
     * deaths and the like; an entry survives up to 3000 ms after its entity leaves the scan box.
     */
    private static final Map<UUID, TrackedLiving> TRACKED = new HashMap<>();

    /**
     * Counts ticks spent in a world and sets the scan cadence; it is not reset when the world is
     * left.
     */
    private static int tickCounter;
    /**
     * Current banner text and colour; render checks it by reference against Danger.NONE, so any
     * newly built Danger counts as active.
     */
    private static Danger danger = Danger.NONE;
    /**
     * Recomputed every 10 ticks; when true, render shows the alert list and direction arrows even
     * without the matching items.
     */
    private static boolean panelNearby;
    /**
     * Makes the listener add happen once, since registerSoundListenerWhenReady runs on every tick.
     */
    private static boolean soundListenerRegistered;

    private CryonAccessibilityClient() {
    }

    /**
     * Call once at client start. It wires the per-tick work and places the HUD layer just before
     * vanilla chat, so chat is drawn over these captions.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            registerSoundListenerWhenReady(client);
            tick(client);
        });

        HudElementRegistry.attachElementBefore(
            VanillaHudElements.CHAT,
            Identifier.fromNamespaceAndPath("cryonutil", "accessibility_hud"),
            CryonAccessibilityClient::render
        );
    }

    /**
     * The sound manager is checked for null and retried each tick, so registration waits until it
     * exists.
     */
    private static void registerSoundListenerWhenReady(Minecraft client) {
        if (soundListenerRegistered || client.getSoundManager() == null) {
            return;
        }
        client.getSoundManager().addListener(CryonAccessibilityClient::onSound);
        soundListenerRegistered = true;
    }

    /**
     * Music, record, ambient and UI sounds never make captions; any other sound that classifySound
     * cannot place is dropped too.
     */
    private static void onSound(SoundInstance instance, WeighedSoundEvents events, float range) {
        SoundSource source = instance.getSource();
        if (source == SoundSource.MUSIC || source == SoundSource.RECORDS || source == SoundSource.AMBIENT || source == SoundSource.UI) {
            return;
        }

        String path = instance.getIdentifier().getPath();
        AlertType type = classifySound(path, source);
        if (type == null) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        double x = instance.getX();
        double y = instance.getY();
        double z = instance.getZ();
        // For player-action types, a null result means no player stood within 6 blocks of the
        // sound, and the sound is discarded rather than captioned with an unknown actor.
        Entity sourceEntity = findSoundSourceEntity(client, type, source, x, y, z);
        if (type.isPlayerSound() && sourceEntity == null) {
            return;
        }

        String label = soundLabel(type, path, source, sourceEntity);
        // An entity source gives the alert that entity's position and UUID, so repeats are grouped
        // per entity; otherwise the sound's own position is used with no id, and addAlert groups
        // repeats by label text.
        if (sourceEntity != null) {
            addAlert(type, label, sourceEntity);
        } else {
            addAlert(type, label, x, y, z, null, false);
        }
    }

    /**
     * Without a player or level, alerts, snapshots, danger and the panel flag are wiped so nothing
     * carries into the next world.
     */
    private static void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            danger = Danger.NONE;
            panelNearby = false;
            ALERTS.clear();
            TRACKED.clear();
            return;
        }

        tickCounter++;
        long now = Util.getMillis();
        // Strictly older than the type lifetime: a SELF_STEP alert (2800 ms) made at time 1000
        // goes on the first tick after 3800.
        ALERTS.removeIf(alert -> now - alert.time > alert.type.lifetimeMillis);

        // At 20 ticks a second, entities are scanned five times a second, and the panel and danger
        // checks run twice a second.
        if (tickCounter % 4 == 0) {
            scanPlayersAndMonsters(client, now);
        }
        if (tickCounter % 10 == 0) {
            updatePanelPresence(client);
            updateDanger(client);
        }
    }

    /**
     * Checks a 25 x 11 x 25 box (6875 positions) around the player's block and stops at the first
     * panel whose ACTIVE property is true.
     */
    private static void updatePanelPresence(Minecraft client) {
        panelNearby = false;
        BlockPos center = client.player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-12, -5, -12), center.offset(12, 5, 12))) {
            if (client.level.getBlockState(pos).is(ModBlocks.CRYON_SUBTITLE_PANEL)
                && client.level.getBlockState(pos).getValue(CryonSubtitlePanelBlock.ACTIVE)) {
                panelNearby = true;
                return;
            }
        }
    }

    /**
     * Checks run in a fixed order and the first match wins, so low health hides low air, creepers,
     * crowds and lava; with no match the banner returns to NONE.
     */
    private static void updateDanger(Minecraft client) {
        if (client.player.getHealth() <= 6.0F) {
            danger = new Danger("Low health", 0xFFFF5555);
            return;
        }
        if (client.player.getAirSupply() <= 60) {
            danger = new Danger("Low air", 0xFF55FFFF);
            return;
        }
        // inflate grows every side of the player's box by 8 blocks, so this finds creepers roughly
        // within 8 blocks in any direction.
        List<Creeper> creepers = client.level.getEntitiesOfClass(Creeper.class, client.player.getBoundingBox().inflate(8.0));
        if (!creepers.isEmpty()) {
            danger = new Danger("Creeper nearby", 0xFFFFAA00);
            return;
        }
        List<Monster> monsters = client.level.getEntitiesOfClass(Monster.class, client.player.getBoundingBox().inflate(7.0));
        // Needs at least three Monster instances within 7 blocks; one or two close monsters do not
        // raise this banner.
        if (monsters.size() >= 3) {
            danger = new Danger("Multiple hostiles nearby", 0xFFFF5555);
            return;
        }

        BlockPos center = client.player.blockPosition();
        // A 7 x 5 x 7 box of 245 positions, and any state of the lava block matches.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-3, -2, -3), center.offset(3, 2, 3))) {
            if (client.level.getBlockState(pos).is(Blocks.LAVA)) {
                danger = new Danger("Lava nearby", 0xFFFF8800);
                return;
            }
        }
        danger = Danger.NONE;
    }

    /**
     * The scan box reaches 32 blocks out horizontally and 16 vertically. The local player is
     * always scanned first, whatever the box holds.
     */
    private static void scanPlayersAndMonsters(Minecraft client, long now) {
        AABB area = client.player.getBoundingBox().inflate(32.0, 16.0, 32.0);
        Set<UUID> seen = new HashSet<>();
        seen.add(client.player.getUUID());
        scanLiving(client, client.player, EntityKind.SELF_PLAYER, now);

        for (Player player : client.level.getEntitiesOfClass(Player.class, area)) {
            // The local player was already handled above, and spectators are never tracked.
            if (player == client.player || player.isSpectator()) {
                continue;
            }
            seen.add(player.getUUID());
            scanLiving(client, player, EntityKind.OTHER_PLAYER, now);
        }

        // Only Monster subclasses are followed, so passive and neutral mobs outside that class get
        // no movement or hurt captions.
        for (Monster monster : client.level.getEntitiesOfClass(Monster.class, area)) {
            seen.add(monster.getUUID());
            scanLiving(client, monster, EntityKind.MONSTER, now);
        }

        // An entry is dropped only if its entity was missed this scan and was last seen over 3 s
        // ago; an entity that returns sooner is compared with its old snapshot.
        TRACKED.entrySet().removeIf(entry -> !seen.contains(entry.getKey()) && now - entry.getValue().lastSeen > 3000L);
    }

    /**
     * On first sight the snapshot is stored with falling set to false and nothing is reported.
     * Later scans compare the fresh values with it and overwrite it at the end. Alert timestamps
     * start at 0, so the first alert of each kind is never throttled.
     */
    private static void scanLiving(Minecraft client, LivingEntity entity, EntityKind kind, long now) {
        UUID uuid = entity.getUUID();
        Vec3 currentPos = entity.position();
        float currentHealth = entity.getHealth();
        boolean dead = entity.isDeadOrDying() || !entity.isAlive();
        boolean onGround = entity.onGround();
        boolean sprinting = entity.isSprinting();
        boolean swimming = entity.isSwimming();
        boolean crouching = entity.isCrouching();
        boolean flying = entity instanceof Player player && player.getAbilities().flying;
        // A positive swell direction counts as priming; only its rising edge below sends an alert.
        boolean priming = entity instanceof Creeper creeper && creeper.getSwellDir() > 0;
        // For monsters, the swing flag is taken as attacking; player swings are ignored here.
        boolean attacking = entity instanceof Monster && entity.swinging;
        // Squared distance; every range check against it squares its limit, for example 24 blocks
        // is 576.
        double distanceToPlayer = entity.distanceToSqr(client.player);
        boolean targetingPlayer = false;
        boolean aggressive = false;
        if (entity instanceof Mob mob) {
            targetingPlayer = mob.getTarget() == client.player;
            aggressive = mob.isAggressive();
        }

        TrackedLiving old = TRACKED.get(uuid);
        if (old == null) {
            TRACKED.put(uuid, new TrackedLiving(
                currentPos,
                currentHealth,
                dead,
                onGround,
                sprinting,
                swimming,
                crouching,
                flying,
                priming,
                attacking,
                false,
                targetingPlayer,
                distanceToPlayer,
                now
            ));
            return;
        }

        double dx = currentPos.x - old.position.x;
        double dy = currentPos.y - old.position.y;
        double dz = currentPos.z - old.position.z;
        double horizontalMovement = dx * dx + dz * dz;
        // 0.0016 is 0.04 squared, so more than 0.04 blocks of horizontal travel since the previous
        // scan, four ticks ago, counts as moving.
        boolean movedHorizontally = horizontalMovement > 0.0016;
        // Needs a downward step of more than 0.055 blocks between scans while airborne and not
        // flying.
        boolean falling = !onGround && !flying && dy < -0.055;
        boolean jumped = old.onGround && !onGround && !flying && dy > 0.045;
        // Uses the previous scan's falling flag, so a landing is reported only after a detected
        // fall; a short hop that never dropped past 0.055 per scan does not count.
        boolean landed = !old.onGround && onGround && old.falling;

        if (kind.isPlayer()) {
            scanPlayerMovement(entity, kind, now, old, movedHorizontally, jumped, landed, falling, onGround, sprinting, swimming, crouching);
        } else {
            scanMonsterMovement(client, entity, now, old, movedHorizontally, targetingPlayer, aggressive, distanceToPlayer, attacking);
        }

        // The 0.01 margin ignores tiny float differences. Hurt alerts are throttled to one per 450
        // ms per entity, though health is stored every scan.
        if (currentHealth + 0.01F < old.health && now - old.lastHurtAlert >= 450L) {
            AlertType type;
            String label;
            if (kind == EntityKind.SELF_PLAYER) {
                type = AlertType.SELF_HURT;
                label = "YOU - Hurt";
                // The player's own hurt also blames the best-scored nearby monster with a separate
                // MONSTER_ATTACK alert, when one exists.
                Monster attacker = findLikelyAttacker(client);
                if (attacker != null) {
                    addAlert(AlertType.MONSTER_ATTACK, "Monster - " + attacker.getName().getString() + " attacked you", attacker);
                }
            } else if (kind == EntityKind.OTHER_PLAYER) {
                type = AlertType.PLAYER_HURT;
                label = "Player - " + entity.getName().getString() + " was hurt";
            } else {
                type = AlertType.MONSTER_HURT;
                label = "Monster - " + entity.getName().getString() + " was hurt";
            }
            addAlert(type, label, entity);
            old.lastHurtAlert = now;
        }

        // Fires only on the change from alive to dead, and at most once per second per entity.
        if (dead && !old.dead && now - old.lastDeathAlert >= 1000L) {
            AlertType type;
            String label;
            if (kind == EntityKind.SELF_PLAYER) {
                type = AlertType.SELF_DEATH;
                label = "YOU - Died";
            } else if (kind == EntityKind.OTHER_PLAYER) {
                type = AlertType.PLAYER_DEATH;
                label = "Player - " + entity.getName().getString() + " died";
            } else {
                type = AlertType.MONSTER_DEATH;
                label = "Monster - " + entity.getName().getString() + " was defeated";
            }
            addAlert(type, label, entity);
            old.lastDeathAlert = now;
        }

        if (priming && !old.priming) {
            addAlert(AlertType.CREEPER_PRIMING, "CREEPER - About to explode", entity);
        }

        // The write-back must come after all comparisons above, which read the previous values
        // from the same object.
        old.position = currentPos;
        old.health = currentHealth;
        old.dead = dead;
        old.onGround = onGround;
        old.sprinting = sprinting;
        old.swimming = swimming;
        old.crouching = crouching;
        old.flying = flying;
        old.priming = priming;
        old.attacking = attacking;
        old.falling = falling;
        old.targetingPlayer = targetingPlayer;
        old.distanceToPlayer = distanceToPlayer;
        old.lastSeen = now;
    }

    /**
     * Sends at most one alert per scan, in the order jump, land, fall, then movement; each earlier
     * match returns early. The old.falling read below is still the previous scan's value, because
     * scanLiving writes back afterwards.
     */
    private static void scanPlayerMovement(
        LivingEntity entity,
        EntityKind kind,
        long now,
        TrackedLiving old,
        boolean movedHorizontally,
        boolean jumped,
        boolean landed,
        boolean falling,
        boolean onGround,
        boolean sprinting,
        boolean swimming,
        boolean crouching
    ) {
        boolean self = kind == EntityKind.SELF_PLAYER;
        String actor = self ? "YOU" : "Player - " + entity.getName().getString();
        if (jumped && now - old.lastJumpAlert >= 900L) {
            addAlert(self ? AlertType.SELF_JUMP : AlertType.PLAYER_JUMP, actor + " - Jumped", entity);
            old.lastJumpAlert = now;
            return;
        }
        if (landed && now - old.lastLandAlert >= 900L) {
            addAlert(self ? AlertType.SELF_LAND : AlertType.PLAYER_LAND, actor + " - Landed", entity);
            old.lastLandAlert = now;
            return;
        }
        if (falling && !old.falling && now - old.lastFallAlert >= 1200L) {
            addAlert(self ? AlertType.SELF_FALL : AlertType.PLAYER_FALL, actor + " - Falling", entity);
            old.lastFallAlert = now;
            return;
        }
        // Movement captions are skipped while riding. Swimming is tested first, so a sprinting
        // swimmer reads as Swimming, and airborne, non-swimming movement gives nothing.
        if (movedHorizontally && !entity.isPassenger() && now - old.lastMovementAlert >= 1150L) {
            AlertType type;
            String action;
            if (swimming) {
                type = self ? AlertType.SELF_SWIM : AlertType.PLAYER_SWIM;
                action = "Swimming";
            } else if (crouching && onGround) {
                type = self ? AlertType.SELF_CROUCH : AlertType.PLAYER_CROUCH;
                action = "Sneaking";
            } else if (sprinting && onGround) {
                type = self ? AlertType.SELF_SPRINT : AlertType.PLAYER_SPRINT;
                action = "Sprinting";
            } else if (onGround) {
                type = self ? AlertType.SELF_STEP : AlertType.PLAYER_STEP;
                action = "Walking";
            } else {
                return;
            }
            addAlert(type, actor + " - " + action, entity);
            old.lastMovementAlert = now;
        }
    }

    /**
     * Attack and chase checks are independent, so one scan can send both; a walking caption is
     * sent only when no chase alert is.
     */
    private static void scanMonsterMovement(
        Minecraft client,
        LivingEntity entity,
        long now,
        TrackedLiving old,
        boolean movedHorizontally,
        boolean targetingPlayer,
        boolean aggressive,
        double distanceToPlayer,
        boolean attacking
    ) {
        String name = entity.getName().getString();
        // Compares squared distances, so the 0.30 margin is in squared blocks. A stored 0 means no
        // earlier distance, which blocks this flag.
        boolean approaching = old.distanceToPlayer > 0.0 && distanceToPlayer + 0.30 < old.distanceToPlayer;
        // Example: previous 10.5 blocks (110.25), now 10 blocks (100): 100 + 0.3 < 110.25 and 100
        // <= 144, so an approaching monster within 12 blocks counts as chasing.
        boolean likelyChasing = targetingPlayer || (aggressive && distanceToPlayer <= 24.0 * 24.0) || (approaching && distanceToPlayer <= 12.0 * 12.0);

        if (attacking && !old.attacking && now - old.lastAttackAlert >= 650L) {
            addAlert(AlertType.MONSTER_ATTACK, "Monster - " + name + " is attacking", entity);
            old.lastAttackAlert = now;
        }
        // && binds tighter than ||: a new lock onto the player alerts at once, and otherwise chase
        // alerts repeat every 2400 ms, both within 28 blocks.
        if (likelyChasing && (targetingPlayer && !old.targetingPlayer || now - old.lastChaseAlert >= 2400L) && distanceToPlayer <= 28.0 * 28.0) {
            addAlert(AlertType.MONSTER_CHASE, "Monster - " + name + " is chasing you", entity);
            old.lastChaseAlert = now;
        } else if (movedHorizontally && distanceToPlayer <= 18.0 * 18.0 && now - old.lastMovementAlert >= 1350L) {
            addAlert(AlertType.MONSTER_STEP, "Monster - " + name + " is walking", entity);
            old.lastMovementAlert = now;
        }
    }

    /**
     * Lowest score wins: squared distance minus 20 if the monster targets the player, or minus 8
     * if it is only aggressive. A targeting monster at 4 blocks (16 - 20 = -4) beats an idle one
     * at 2 blocks (4). Returns null when no monster is within 8 blocks.
     */
    private static Monster findLikelyAttacker(Minecraft client) {
        List<Monster> monsters = client.level.getEntitiesOfClass(Monster.class, client.player.getBoundingBox().inflate(8.0));
        Monster best = null;
        double bestScore = Double.MAX_VALUE;
        for (Monster monster : monsters) {
            double score = monster.distanceToSqr(client.player);
            if (monster.getTarget() == client.player) {
                score -= 20.0;
            } else if (monster.isAggressive()) {
                score -= 8.0;
            }
            if (score < bestScore) {
                best = monster;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Sounds may arrive with no level or player loaded, and then no source is looked up.
     */
    private static Entity findSoundSourceEntity(Minecraft client, AlertType type, SoundSource source, double x, double y, double z) {
        if (client.level == null || client.player == null) {
            return null;
        }
        if (type.isPlayerSound()) {
            return findNearestPlayer(client, x, y, z, 6.0);
        }
        // Projectile sounds in the PLAYERS category are tied to a player within 9 blocks; other
        // projectile sounds are tied to a monster.
        if (type == AlertType.PROJECTILE && source == SoundSource.PLAYERS) {
            return findNearestPlayer(client, x, y, z, 9.0);
        }
        if (type == AlertType.MONSTER_ATTACK || type == AlertType.PROJECTILE || type == AlertType.CREEPER_PRIMING) {
            return findNearestMonster(client, x, y, z, 9.0);
        }
        return null;
    }

    /**
     * Starting the best distance at radius squared limits the match to a sphere inside the query
     * cube. With <=, a later player at an equal distance replaces an earlier one. Returns null
     * when none qualifies.
     */
    private static Player findNearestPlayer(Minecraft client, double x, double y, double z, double radius) {
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        Player nearest = null;
        double nearestDistance = radius * radius;
        Vec3 origin = new Vec3(x, y, z);
        for (Player player : client.level.getEntitiesOfClass(Player.class, area)) {
            double distance = player.position().distanceToSqr(origin);
            if (distance <= nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Works like findNearestPlayer, over Monster instances only.
     */
    private static Monster findNearestMonster(Minecraft client, double x, double y, double z, double radius) {
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        Monster nearest = null;
        double nearestDistance = radius * radius;
        Vec3 origin = new Vec3(x, y, z);
        for (Monster monster : client.level.getEntitiesOfClass(Monster.class, area)) {
            double distance = monster.position().distanceToSqr(origin);
            if (distance <= nearestDistance) {
                nearest = monster;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Builds the caption text for a sound. Player-action types prefix the actor; projectiles name
     * the shooter, or fall back to keywords in the path; every other type uses its default label.
     */
    private static String soundLabel(AlertType type, String path, SoundSource source, Entity sourceEntity) {
        if (type.isPlayerSound()) {
            // Gives "YOU" for the local player, the name for any other player, and plain "Player"
            // when the source is not a player.
            String actor = sourceEntity instanceof Player player
                ? player.isLocalPlayer() ? "YOU" : "Player - " + player.getName().getString()
                : "Player";
            return switch (type) {
                case PLAYER_ATTACK -> actor + " - Attacking";
                case BLOCK_BREAK -> actor + " - Broke a block";
                case BLOCK_PLACE -> actor + " - Placed a block";
                case ITEM_PICKUP -> actor + " - Picked up an item";
                case PLAYER_EAT -> actor + " - Eating";
                case CONTAINER -> actor + " - Opened or closed a container";
                default -> type.label;
            };
        }
        if (type == AlertType.MONSTER_ATTACK) {
            return sourceEntity == null ? "Monster - Attacking" : "Monster - " + sourceEntity.getName().getString() + " is attacking";
        }
        if (type == AlertType.PROJECTILE) {
            if (sourceEntity instanceof Player player) {
                return player.isLocalPlayer()
                    ? "YOU - Fired a projectile"
                    : "Player - " + player.getName().getString() + " fired a projectile";
            }
            if (sourceEntity != null) {
                return "Monster - " + sourceEntity.getName().getString() + " fired a projectile";
            }
            // With no shooter found, the sound path alone picks the wording.
            if (path.contains("trident")) {
                return "PROJECTILE - Trident thrown";
            }
            if (path.contains("fireball")) {
                return "PROJECTILE - Fireball launched";
            }
            return "PROJECTILE - Fired";
        }
        return type.label;
    }

    /**
     * Only the local player's alerts are marked local; render then shows a marker instead of an
     * arrow and a distance.
     */
    private static void addAlert(AlertType type, String label, Entity entity) {
        boolean local = entity instanceof Player player && player.isLocalPlayer();
        addAlert(type, label, entity.getX(), entity.getY(), entity.getZ(), entity.getUUID(), local);
    }

    /**
     * Looks for a queued alert of the same type and source; sources match by UUID, or, for alerts
     * without an id, by equal label. A match younger than the type's repeat guard makes the new
     * alert be dropped; an older match is replaced, so the caption moves to the front with a fresh
     * time and position. Example: SELF_STEP guard 750 ms, queued at 1000: a repeat at 1500 is
     * dropped, one at 1800 replaces it.
     */
    private static void addAlert(AlertType type, String label, double x, double y, double z, UUID sourceId, boolean local) {
        long now = Util.getMillis();
        SoundAlert previous = null;
        for (SoundAlert alert : ALERTS) {
            boolean sameSource = sourceId != null ? sourceId.equals(alert.sourceId) : alert.sourceId == null && alert.label.equals(label);
            if (sameSource && alert.type == type) {
                previous = alert;
                break;
            }
        }
        if (previous != null) {
            if (now - previous.time < type.repeatGuardMillis) {
                return;
            }
            ALERTS.remove(previous);
        }
        ALERTS.addFirst(new SoundAlert(type, label, x, y, z, now, sourceId, local));
        // Caps the queue at 14 by removing from the tail, which holds the oldest entries.
        while (ALERTS.size() > 14) {
            ALERTS.removeLast();
        }
    }

    /**
     * Each carried item enables one part: visual alert shows the caption list, direction indicator
     * adds arrows and a nearest-monster line, and the bracelet shows the danger banner. An active
     * panel nearby acts like the first two.
     */
    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }

        boolean visual = hasEnabled(client, ModItems.CRYON_VISUAL_ALERT, "visual_alert_active");
        boolean direction = hasEnabled(client, ModItems.CRYON_DIRECTION_INDICATOR, "direction_indicator_active");
        boolean bracelet = hasEnabled(client, ModItems.CRYON_DANGER_BRACELET, "danger_bracelet_active");
        if (!visual && !direction && !bracelet && !panelNearby) {
            return;
        }

        int x = 8;
        int y = 8;
        boolean showDirection = direction || panelNearby;

        if ((visual || panelNearby) && !ALERTS.isEmpty()) {
            // Sorts a copy by priority, highest first, then newest first; at most 6 rows are
            // drawn, 20 pixels apart.
            List<SoundAlert> sorted = new ArrayList<>(ALERTS);
            sorted.sort(Comparator.comparingInt((SoundAlert alert) -> alert.type.priority).reversed()
                .thenComparing(Comparator.comparingLong((SoundAlert alert) -> alert.time).reversed()));
            int shown = 0;
            for (SoundAlert alert : sorted) {
                String arrow = "";
                // Local alerts sit at the player, so they get a fixed marker and no distance; an
                // arrow from the player to its own position would be meaningless.
                if (alert.local) {
                    arrow = "◆ ";
                } else if (showDirection) {
                    arrow = directionArrow(client.player.getLookAngle(), client.player.position(), alert) + " ";
                }
                String distance = alert.local ? "" : " | " + distanceText(client.player.position(), alert);
                String line = arrow + alert.label + distance;
                // The 30 extra pixels cover the 21-pixel text offset past the icon, plus right
                // padding.
                int width = client.font.width(line) + 30;
                graphics.fill(x + 2, y + 2, x + width - 2, y + 16, alert.type.backgroundColor());
                drawSubtitleBar(graphics, x, y, width, 18);
                graphics.outline(x, y, width, 18, alert.type.color);
                graphics.blit(RenderPipelines.GUI_TEXTURED, alert.type.icon, x + 1, y + 1, 0.0F, 0.0F, 16, 16, 16, 16);
                graphics.text(client.font, line, x + 21, y + 5, alert.type.color, true);
                y += 20;
                if (++shown >= 6) {
                    break;
                }
            }
        }

        // Centred horizontally at the top of the screen, 16 pixels tall, with white text and an
        // outline in the danger colour.
        if (bracelet && danger != Danger.NONE) {
            String line = "⚠ " + danger.label;
            int width = client.font.width(line) + 12;
            int dx = (graphics.guiWidth() - width) / 2;
            graphics.fill(dx, 8, dx + width, 24, 0xC0180808);
            graphics.outline(dx, 8, width, 16, danger.color);
            graphics.text(client.font, line, dx + 6, 12, 0xFFFFFFFF, true);
        }

        // Runs only when no alerts exist, so the list above drew nothing and y is still 8.
        if (direction && ALERTS.isEmpty()) {
            List<Monster> monsters = client.level.getEntitiesOfClass(Monster.class, client.player.getBoundingBox().inflate(16.0));
            if (!monsters.isEmpty()) {
                Monster nearest = monsters.getFirst();
                for (Monster mob : monsters) {
                    if (mob.distanceToSqr(client.player) < nearest.distanceToSqr(client.player)) {
                        nearest = mob;
                    }
                }
                // A throwaway alert, never added to ALERTS, built only so directionArrow and
                // distanceText can be reused for the nearest monster within 16 blocks.
                SoundAlert pseudo = new SoundAlert(
                    AlertType.MONSTER_STEP,
                    "Monster - " + nearest.getName().getString() + " nearby",
                    nearest.getX(),
                    nearest.getY(),
                    nearest.getZ(),
                    Util.getMillis(),
                    nearest.getUUID(),
                    false
                );
                String line = directionArrow(client.player.getLookAngle(), client.player.position(), pseudo) + " " + pseudo.label + " | " + distanceText(client.player.position(), pseudo);
                int width = client.font.width(line) + 30;
                graphics.fill(10, y + 2, 8 + width - 2, y + 16, AlertType.MONSTER_STEP.backgroundColor());
                drawSubtitleBar(graphics, 8, y, width, 18);
                graphics.outline(8, y, width, 18, AlertType.MONSTER_STEP.color);
                graphics.blit(RenderPipelines.GUI_TEXTURED, AlertType.MONSTER_STEP.icon, 9, y + 1, 0.0F, 0.0F, 16, 16, 16, 16);
                graphics.text(client.font, line, 29, y + 5, AlertType.MONSTER_STEP.color, true);
            }
        }
    }

    /**
     * Three-slice draw: both 4-pixel caps stay fixed, and the 8-pixel middle region is stretched
     * to width minus 8, so width 100 gives a 92-pixel middle. Math.max keeps at least 1 pixel of
     * middle on very narrow bars. Each 16-pixel-tall region is drawn at the given height.
     */
    private static void drawSubtitleBar(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        int edge = 4;
        int middle = Math.max(1, width - edge * 2);
        graphics.blit(RenderPipelines.GUI_TEXTURED, SUBTITLE_BAR_TEXTURE, x, y, 0.0F, 0.0F, edge, height, edge, 16, 16, 16);
        graphics.blit(RenderPipelines.GUI_TEXTURED, SUBTITLE_BAR_TEXTURE, x + edge, y, 4.0F, 0.0F, middle, height, 8, 16, 16, 16);
        graphics.blit(RenderPipelines.GUI_TEXTURED, SUBTITLE_BAR_TEXTURE, x + width - edge, y, 12.0F, 0.0F, edge, height, edge, 16, 16, 16);
    }

    /**
     * True when any inventory stack is the given item and CryonItemData.getBoolean, called with
     * this key and true as its last argument, returns true.
     */
    private static boolean hasEnabled(Minecraft client, Item item, String key) {
        return client.player.getInventory().contains(stack ->
            stack.getItem() == item && CryonItemData.getBoolean(stack, key, true)
        );
    }

    /**
     * The first matching test wins, so order matters: a path with both "creeper" and "primed"
     * becomes CREEPER_PRIMING before the "explode" test runs. "attack" is split by category into
     * player or monster attacks, and ".break" and ".place" count only in the BLOCKS category.
     */
    private static AlertType classifySound(String path, SoundSource source) {
        if (path.contains("creeper") && path.contains("primed")) {
            return AlertType.CREEPER_PRIMING;
        }
        if (path.contains("explode")) {
            return AlertType.EXPLOSION;
        }
        if (path.contains("bell")) {
            return AlertType.BELL;
        }
        if (path.contains("thunder")) {
            return AlertType.THUNDER;
        }
        if (source == SoundSource.PLAYERS && path.contains("attack")) {
            return AlertType.PLAYER_ATTACK;
        }
        if (source == SoundSource.HOSTILE && (path.contains("attack") || path.contains("bite") || path.contains("sting"))) {
            return AlertType.MONSTER_ATTACK;
        }
        if (path.contains("arrow") || path.contains("trident") || path.contains("fireball") || (source == SoundSource.HOSTILE && path.contains("shoot"))) {
            return AlertType.PROJECTILE;
        }
        if (path.contains("door") || path.contains("trapdoor") || path.contains("fence_gate")) {
            return AlertType.DOOR;
        }
        if (path.contains("water") || path.contains("splash")) {
            return AlertType.WATER;
        }
        if (source == SoundSource.BLOCKS && path.contains(".break")) {
            return AlertType.BLOCK_BREAK;
        }
        if (source == SoundSource.BLOCKS && path.contains(".place")) {
            return AlertType.BLOCK_PLACE;
        }
        if (path.contains("item.pickup") || path.contains("experience_orb.pickup")) {
            return AlertType.ITEM_PICKUP;
        }
        if (source == SoundSource.PLAYERS && path.contains(".eat")) {
            return AlertType.PLAYER_EAT;
        }
        if (path.contains("chest") && (path.contains("open") || path.contains("close"))) {
            return AlertType.CONTAINER;
        }
        return null;
    }

    /**
     * Direction in the ground plane only. front is the dot product of look and target, and side is
     * their 2D cross product; the larger magnitude picks the arrow, with ties going to front or
     * back. Example: looking toward +z with the sound toward +x gives front 0 and side 1, so "←".
     * "●" is returned when the sound is straight above or below, or when the player looks straight
     * up or down.
     */
    private static String directionArrow(Vec3 look, Vec3 playerPos, SoundAlert alert) {
        Vec3 to = new Vec3(alert.x - playerPos.x, 0.0, alert.z - playerPos.z);
        if (to.lengthSqr() < 0.001) {
            return "●";
        }
        to = to.normalize();
        Vec3 flatLook = new Vec3(look.x, 0.0, look.z);
        if (flatLook.lengthSqr() < 0.001) {
            return "●";
        }
        flatLook = flatLook.normalize();
        double front = flatLook.dot(to);
        double side = flatLook.z * to.x - flatLook.x * to.z;
        if (Math.abs(front) >= Math.abs(side)) {
            return front >= 0.0 ? "↑" : "↓";
        }
        return side >= 0.0 ? "←" : "→";
    }

    /**
     * Full 3D distance, rounded and floored at 1: an offset of (3, 0, 4) shows "5 blocks", and 0.2
     * blocks shows "1 block".
     */
    private static String distanceText(Vec3 playerPos, SoundAlert alert) {
        double dx = alert.x - playerPos.x;
        double dy = alert.y - playerPos.y;
        double dz = alert.z - playerPos.z;
        int distance = Math.max(1, (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz)));
        return distance + (distance == 1 ? " block" : " blocks");
    }

    /**
     * Each type carries a default caption, an ARGB colour for text and outline, an icon, a sort
     * priority (higher shown first), a lifetime before tick expires it, and a repeat guard used by
     * addAlert.
     */
    private enum AlertType {
        SELF_STEP("YOU - Walking", 0xFF55D6FF, "subtitle_self_step", 1, 2800L, 750L),
        SELF_SPRINT("YOU - Sprinting", 0xFF33CCFF, "subtitle_player_sprint", 1, 2800L, 750L),
        SELF_CROUCH("YOU - Sneaking", 0xFF66B5FF, "subtitle_player_crouch", 1, 2800L, 750L),
        SELF_SWIM("YOU - Swimming", 0xFF44E5FF, "subtitle_player_swim", 1, 2800L, 750L),
        SELF_JUMP("YOU - Jumped", 0xFF66CCFF, "subtitle_player_jump", 2, 3200L, 600L),
        SELF_FALL("YOU - Falling", 0xFF88BBFF, "subtitle_player_fall", 3, 3500L, 800L),
        SELF_LAND("YOU - Landed", 0xFF44AAFF, "subtitle_player_land", 2, 3000L, 650L),
        SELF_HURT("YOU - Hurt", 0xFF55FFFF, "subtitle_player_hurt", 5, 4500L, 300L),
        SELF_DEATH("YOU - Died", 0xFF99BBFF, "subtitle_player_death", 6, 6000L, 1000L),
        PLAYER_STEP("Player - Walking", 0xFF55AAFF, "subtitle_player_step", 1, 3000L, 800L),
        PLAYER_SPRINT("Player - Sprinting", 0xFF3388FF, "subtitle_player_sprint", 1, 3000L, 800L),
        PLAYER_CROUCH("Player - Sneaking", 0xFF7799FF, "subtitle_player_crouch", 1, 3000L, 800L),
        PLAYER_SWIM("Player - Swimming", 0xFF55CCFF, "subtitle_player_swim", 1, 3000L, 800L),
        PLAYER_JUMP("Player - Jumped", 0xFF66AAFF, "subtitle_player_jump", 2, 3400L, 700L),
        PLAYER_FALL("Player - Falling", 0xFF7799DD, "subtitle_player_fall", 3, 3600L, 900L),
        PLAYER_LAND("Player - Landed", 0xFF4488FF, "subtitle_player_land", 2, 3200L, 700L),
        PLAYER_ATTACK("Player - Attacking", 0xFF55FF88, "subtitle_player_action", 4, 3800L, 300L),
        PLAYER_HURT("Player - Hurt", 0xFF55FFFF, "subtitle_player_hurt", 5, 4500L, 350L),
        PLAYER_DEATH("Player - Died", 0xFF7799FF, "subtitle_player_death", 6, 6000L, 1000L),
        MONSTER_STEP("Monster - Walking", 0xFFFF5555, "subtitle_monster_step", 1, 3200L, 900L),
        MONSTER_CHASE("Monster - Chasing you", 0xFFFF7733, "subtitle_monster_chase", 4, 4500L, 1200L),
        MONSTER_ATTACK("Monster - Attacking", 0xFFFF3333, "subtitle_monster_attack", 5, 4300L, 350L),
        MONSTER_HURT("Monster - Hurt", 0xFFFF7788, "subtitle_monster_hurt", 3, 3800L, 350L),
        MONSTER_DEATH("Monster - Defeated", 0xFFBB77FF, "subtitle_monster_death", 5, 5200L, 1000L),
        CREEPER_PRIMING("CREEPER - About to explode", 0xFFFFAA00, "subtitle_creeper_primed", 7, 5500L, 600L),
        BLOCK_BREAK("Block broken", 0xFF88DD88, "subtitle_block_break", 2, 3000L, 300L),
        BLOCK_PLACE("Block placed", 0xFF77CC99, "subtitle_block_place", 2, 3000L, 300L),
        ITEM_PICKUP("Item collected", 0xFFFFFF88, "subtitle_item_pickup", 2, 2800L, 250L),
        PLAYER_EAT("Player eating", 0xFFFFCC66, "subtitle_eat", 2, 3200L, 350L),
        CONTAINER("Container opened or closed", 0xFFDDAA66, "subtitle_container", 2, 3200L, 350L),
        EXPLOSION("Explosion", 0xFFFFAA00, "subtitle_explosion", 7, 5500L, 400L),
        DOOR("Door, trapdoor or gate", 0xFFFFFF55, "subtitle_door", 2, 3200L, 350L),
        BELL("Bell", 0xFFFFD75F, "subtitle_bell", 3, 4000L, 350L),
        THUNDER("Thunder", 0xFFAA77FF, "subtitle_thunder", 4, 4500L, 500L),
        PROJECTILE("Projectile fired", 0xFFD77AFF, "subtitle_projectile", 5, 4300L, 300L),
        WATER("Water movement", 0xFF55FFFF, "subtitle_water", 1, 2800L, 500L);

        private final String label;
        private final int color;
        private final Identifier icon;
        private final int priority;
        private final long lifetimeMillis;
        private final long repeatGuardMillis;

        AlertType(String label, int color, String iconName, int priority, long lifetimeMillis, long repeatGuardMillis) {
            this.label = label;
            this.color = color;
            // The icon name becomes a texture path under the mod's accessibility GUI folder.
            this.icon = Identifier.fromNamespaceAndPath("cryonutil", "textures/gui/accessibility/" + iconName + ".png");
            this.priority = priority;
            this.lifetimeMillis = lifetimeMillis;
            this.repeatGuardMillis = repeatGuardMillis;
        }

        /**
         * Types that onSound drops unless a player stands within 6 blocks of the sound, and whose
         * captions soundLabel prefixes with that player.
         */
        private boolean isPlayerSound() {
            return this == PLAYER_ATTACK
                || this == BLOCK_BREAK
                || this == BLOCK_PLACE
                || this == ITEM_PICKUP
                || this == PLAYER_EAT
                || this == CONTAINER;
        }

        /**
         * Keeps the RGB part of the type colour and replaces its alpha with 0x52, giving a
         * translucent backdrop in the same hue.
         */
        private int backgroundColor() {
            return 0x52000000 | (color & 0x00FFFFFF);
        }
    }

    private enum EntityKind {
        SELF_PLAYER,
        OTHER_PLAYER,
        MONSTER;

        /**
         * Both player kinds go to scanPlayerMovement; monsters go to scanMonsterMovement.
         */
        private boolean isPlayer() {
            return this != MONSTER;
        }
    }

    /**
     * NONE is a shared instance that render compares by reference; its empty label is never drawn.
     */
    private record Danger(String label, int color) {
        private static final Danger NONE = new Danger("", 0);
    }

    /**
     * Mutable per-entity snapshot owned by TRACKED and updated in place by scanLiving; the
     * last*Alert times start at 0 and throttle each alert kind separately.
     */
    private static final class TrackedLiving {
        private Vec3 position;
        private float health;
        private boolean dead;
        private boolean onGround;
        private boolean sprinting;
        private boolean swimming;
        private boolean crouching;
        private boolean flying;
        private boolean priming;
        private boolean attacking;
        private boolean falling;
        private boolean targetingPlayer;
        private double distanceToPlayer;
        private long lastSeen;
        private long lastMovementAlert;
        private long lastJumpAlert;
        private long lastFallAlert;
        private long lastLandAlert;
        private long lastHurtAlert;
        private long lastDeathAlert;
        private long lastChaseAlert;
        private long lastAttackAlert;

        private TrackedLiving(
            Vec3 position,
            float health,
            boolean dead,
            boolean onGround,
            boolean sprinting,
            boolean swimming,
            boolean crouching,
            boolean flying,
            boolean priming,
            boolean attacking,
            boolean falling,
            boolean targetingPlayer,
            double distanceToPlayer,
            long lastSeen
        ) {
            this.position = position;
            this.health = health;
            this.dead = dead;
            this.onGround = onGround;
            this.sprinting = sprinting;
            this.swimming = swimming;
            this.crouching = crouching;
            this.flying = flying;
            this.priming = priming;
            this.attacking = attacking;
            this.falling = falling;
            this.targetingPlayer = targetingPlayer;
            this.distanceToPlayer = distanceToPlayer;
            this.lastSeen = lastSeen;
        }
    }

    /**
     * One caption. time is in milliseconds from Util.getMillis and drives expiry, sorting and the
     * repeat guard; sourceId is null for sounds with no matched entity; local marks the local
     * player's own actions.
     */
    private record SoundAlert(AlertType type, String label, double x, double y, double z, long time, UUID sourceId, boolean local) {
    }
}
