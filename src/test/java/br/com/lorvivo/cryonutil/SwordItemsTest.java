/*
 * Exercises five swords, each test on a fresh TestWorld. Mobs spawn at fixed spots around the
 * player at (0.5, 0, 0.5), and the sword is swung with attack or used with useInAir. The test then
 * reads health, fire, effects, sent particles, overlay message keys, durability and the cooldown.
 * Health sums start from full health, 20 for a zombie, as the untouched far zombies show. Both
 * helpers work on the test's one level: spawn returns the mob to inspect, and particles counts
 * what that level has sent so far.
 */
package br.com.lorvivo.cryonutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.lorvivo.cryonutil.item.ModItems;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The five swords, used as a player does: attack() hits for 1 plus the sword's damage (the shared
 * material adds 4), then calls the sword's hurtEnemy; useInAir() uses it.
 */
class SwordItemsTest {
    /**
     * Every mob stands at y 0 like the player, so the distances worked out below are horizontal.
     */
    private static <T extends LivingEntity> T spawn(TestWorld w, EntityType<T> type, double x, double z) {
        T mob = type.create(w.level, EntitySpawnReason.TRIGGERED);
        mob.setPos(x, 0.0D, z);
        w.level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Matches by identity against the particle type and counts all particles sent in the test so
     * far, not only those of the last hit.
     */
    private static long particles(TestWorld w, Object type) {
        return w.level.getSentParticles().stream().filter(sent -> sent.particle() == type).count();
    }

    @Test
    void flameSwordSetsTheTargetOnFire() {
        TestWorld w = new TestWorld();
        w.hold(new ItemStack(ModItems.CRYON_FLAME_SWORD));
        Zombie zombie = spawn(w, EntityTypes.ZOMBIE, 2.0D, 0.5D);
        w.player.attack(zombie);
        // 1 + 6 + 4: the highest damage of the swords.
        assertEquals(9.0F, zombie.getHealth());
        assertTrue(zombie.isOnFire());
        assertEquals(1, particles(w, ParticleTypes.FLAME));
    }

    @Test
    void chainSwordStrikesTheThreeNearestOtherEnemiesFor4Then3Then2() {
        TestWorld w = new TestWorld();
        w.hold(new ItemStack(ModItems.CRYON_CHAIN_SWORD));
        Zombie target = spawn(w, EntityTypes.ZOMBIE, 3.0D, 0.5D);
        // Spawned out of distance order; the cow is nearest but no enemy.
        Cow cow = spawn(w, EntityTypes.COW, 3.5D, 0.5D);
        Zombie third = spawn(w, EntityTypes.ZOMBIE, 6.0D, 0.5D);
        Zombie fourth = spawn(w, EntityTypes.ZOMBIE, 7.0D, 0.5D);
        Zombie first = spawn(w, EntityTypes.ZOMBIE, 4.0D, 0.5D);
        Zombie second = spawn(w, EntityTypes.ZOMBIE, 3.0D, 2.5D);
        w.player.attack(target);
        // 20 - 10: the chain sword's own hit is 10, that is 1 + 5 + 4.
        assertEquals(10.0F, target.getHealth());
        // The order follows distance from the target at (3, 0.5): first 1.0, second 2.0, third
        // 3.0, fourth 4.0, so the fourth takes nothing. Measured from the player, second (about
        // 3.2) would come before first (3.5), so the distance is taken from the target.
        assertEquals(List.of(16.0F, 17.0F, 18.0F, 20.0F), Stream.of(first, second, third, fourth).map(LivingEntity::getHealth).toList());
        // The cow, only 0.5 from the target, keeps its full 10 health: it is skipped, not merely
        // last.
        assertEquals(10.0F, cow.getHealth());
    }

    @Test
    void cloneSwordSummonsVexClonesBesideEnemiesInRangeThenCoolsDown() {
        TestWorld w = new TestWorld();
        ItemStack sword = w.hold(new ItemStack(ModItems.CRYON_CLONE_SWORD));
        Zombie far = spawn(w, EntityTypes.ZOMBIE, 12.0D, 0.5D);
        // The only zombie stands 11.5 blocks away, out of range, so the use fails with no cooldown
        // and no wear.
        w.useInAir();
        assertEquals("message.cryonutil.clone_no_target", w.lastMessage());
        assertFalse(w.player.getCooldowns().isOnCooldown(sword));
        assertEquals(0, sword.getDamageValue());

        // These stand 2.5 and 4.5 blocks from the player; with the far one untouched, the range
        // lies between 4.5 and 11.5.
        List<Zombie> near = List.of(spawn(w, EntityTypes.ZOMBIE, 3.0D, 0.5D), spawn(w, EntityTypes.ZOMBIE, 0.5D, 5.0D));
        w.useInAir();
        assertEquals("message.cryonutil.clone_summoned", w.lastMessage());
        List<Vex> clones = w.level.getEntitiesOfClass(Vex.class, new AABB(-30, -30, -30, 30, 30, 30));
        assertEquals(2, clones.size());
        for (Zombie zombie : near) {
            assertEquals(15.0F, zombie.getHealth());
            // A squared distance under 4 means a clone within 2 blocks of each zombie.
            assertTrue(clones.stream().anyMatch(clone -> clone.distanceToSqr(zombie) < 4.0D));
        }
        assertEquals(20.0F, far.getHealth());
        // Three durability for the one successful summon; the failed use cost none.
        assertEquals(3, sword.getDamageValue());

        w.useInAir();
        assertEquals("message.cryonutil.clone_cooldown", w.lastMessage());
        // The use during cooldown changes nothing: the zombie stays at 15.
        assertEquals(15.0F, near.getFirst().getHealth());
        // The cooldown lasts 240 ticks: still on after 239, off after 240.
        w.tick(239);
        assertTrue(w.player.getCooldowns().isOnCooldown(sword));
        w.tick(1);
        assertFalse(w.player.getCooldowns().isOnCooldown(sword));
    }

    @Test
    void hunterSwordAddsTheUndeadAndArthropodBonusesOnly() {
        TestWorld w = new TestWorld();
        w.hold(new ItemStack(ModItems.CRYON_HUNTER_SWORD));
        LivingEntity zombie = spawn(w, EntityTypes.ZOMBIE, 2.0D, 0.5D);
        LivingEntity spider = spawn(w, EntityTypes.SPIDER, 0.5D, 2.0D);
        LivingEntity cow = spawn(w, EntityTypes.COW, -2.0D, 0.5D);
        List.of(zombie, spider, cow).forEach(w.player::attack);
        // Each hit deals 10, then the bonus.
        assertEquals(6.0F, zombie.getHealth());
        assertEquals(2.5F, spider.getHealth());
        // The cow's 10 health goes to the hit alone: no bonus strike (and its particles) follows.
        assertEquals(0.0F, cow.getHealth());
        // Two CRIT particles, one for each bonus strike, on the zombie and the spider.
        assertEquals(2, particles(w, ParticleTypes.CRIT));
    }

    @Test
    void weatherSwordHitsByTheWeatherAndBurstsOnEnemiesWithin6Blocks() {
        TestWorld w = new TestWorld();
        ItemStack sword = w.hold(new ItemStack(ModItems.CRYON_WEATHER_SWORD));
        Zombie clear = spawn(w, EntityTypes.ZOMBIE, 2.0D, 0.5D);
        w.player.attack(clear);
        assertTrue(clear.isOnFire());
        assertEquals(10.0F, clear.getHealth());

        // The arguments are clear time, weather time, raining and thundering: rain without thunder
        // here, both on further down.
        w.level.setWeatherParameters(0, 0, true, false);
        Zombie rain = spawn(w, EntityTypes.ZOMBIE, 0.5D, 2.0D);
        w.player.attack(rain);
        assertTrue(rain.hasEffect(MobEffects.SLOWNESS));
        assertFalse(rain.isOnFire());
        assertEquals(10.0F, rain.getHealth());

        w.level.setWeatherParameters(0, 0, true, true);
        Zombie thunder = spawn(w, EntityTypes.ZOMBIE, -1.0D, 0.5D);
        w.player.attack(thunder);
        // Under thunder the hit takes 13 (20 to 7), 3 more than under clear sky or rain.
        assertEquals(7.0F, thunder.getHealth());
        assertTrue(thunder.hasEffect(MobEffects.GLOWING));
        assertFalse(thunder.hasEffect(MobEffects.SLOWNESS));

        // The burst under thunder strikes every enemy within 6 blocks for 5.
        Zombie edge = spawn(w, EntityTypes.ZOMBIE, 6.3D, 0.5D);
        Zombie far = spawn(w, EntityTypes.ZOMBIE, 9.0D, 0.5D);
        w.useInAir();
        assertEquals("message.cryonutil.weather_thunder", w.lastMessage());
        // Each enemy in range loses 5: clear 10 to 5, rain 10 to 5, thunder 7 to 2, edge 20 to 15;
        // far keeps 20.
        assertEquals(List.of(5.0F, 5.0F, 2.0F, 15.0F, 20.0F), Stream.of(clear, rain, thunder, edge, far).map(LivingEntity::getHealth).toList());
        assertTrue(edge.hasEffect(MobEffects.GLOWING));

        w.useInAir();
        assertEquals("message.cryonutil.weather_cooldown", w.lastMessage());
        assertEquals(15.0F, edge.getHealth());
        // The burst's cooldown lasts 200 ticks: still on after 199, off after 200.
        w.tick(199);
        assertTrue(w.player.getCooldowns().isOnCooldown(sword));
        w.tick(1);
        assertFalse(w.player.getCooldowns().isOnCooldown(sword));
    }
}
