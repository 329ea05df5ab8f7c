/*
 * Registers each placeholder effect once, then drives Placeholder.parse on tagged text and checks
 * the list of frames it returns: one entry for plain effects, several for animated ones. parse
 * acts only on registered tags that are closed, with the opening tag matched in any letter case,
 * and it resolves inner tags first. The final tests build nested RenderContext animations directly
 * and check that reads past removed or finished children give empty text.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The placeholders (text effects) through the engine: Placeholder.parse, and
 * the animations (RenderContext) that hold them
 */
class PlaceholderTest {

	@BeforeAll
	static void register() {
		// Only constructors are called here; the tests rely on each construction registering its
		// effect, and the instances are not kept.
		new UpperCasePlaceholder();
		new TrimPlaceholder();
		new ReversedTextPlaceholder();
		new CapitalizePlaceholder();
		new StripColorPlaceholder();
		new CenteredTextPlaceholder();
		new JoinPlaceholder();
		new ReplacePlaceholder();
		new CharacterReplacer();
		new MathPlaceholder();
		new RoundingPlaceholder();
		new TimeFormatPlaceholder();
		new ConditionPlaceholder();
		new ProgressBarFormatter();
		new HexColorPlaceholder();
		new GradientFormatter();
		new BlinkingTextPlaceholder();
		new TypewriterPlaceholder();
		new SplitPlaceholder();
		new LineWrapperV1_16();
		new RandomTextPlaceholder();
	}

	private static List<String> parse(String text) {
		// The same text goes in as both first arguments, and false lets parse return every frame;
		// passing true returns only the first, as takesFramesOfEachTagInTurn shows.
		return Placeholder.parse(text, text, null, false);
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', value = { "<uppercase>abc</uppercase>;ABC", "'<trim>  a b </trim>';a b",
			"<reversedtext>abc</reversedtext>;cba", "<capitalize>hello big world</capitalize>;Hello Big World",
			"<stripcolor>§aHi §lthere</stripcolor>;Hi there", "<centeredtext width=7 fill=.>abc</centeredtext>;..abc..",
			"<join separator=\", \">a|b|c</join>;a, b, c", "<replace from=cat to=dog>cat and cat</replace>;dog and dog",
			"<characterreplacer from=ab to=xy>abcab</characterreplacer>;xycxy", "<math>2+3*4</math>;14", "<math>1/0</math>;Infinity",
			"<rounding decimals=2>3.14159</rounding>;3.14", "<timeformat>3725</timeformat>;01:02:05",
			"<condition if=\"10<9\" else=no>yes</condition>;no", "<progressbar value=30 length=5>|</progressbar>;§a||§7|||",
			"<hexcolor>&#ff0000x</hexcolor>;§x§f§f§0§0§0§0x",
			"<gradient start=#ff0000 end=#0000ff>abc</gradient>;§x§f§f§0§0§0§0a§x§7§f§0§0§7§fb§x§0§0§0§0§f§fc" })
	void singleLineEffects(String text, String expected) {
		// Each case gives a single frame. For example, timeformat reads 3725 seconds as 1 h 2 min
		// 5 s, 01:02:05. Progressbar value 30 on length 5 gives 1.5, shown as 2 green bars and 3
		// grey ones.
		assertEquals(Arrays.asList(expected), parse(text));
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', value = { "<blinkingtext>hi</blinkingtext>;hi,", "<typewriter>abc</typewriter>;a,ab,abc",
			"<split>a|b</split>;a,b", "<textwrapper2 width=3 gap=1>abcd</textwrapper2>;abc,bcd,cd ,d a, ab" })
	void animatedEffects(String text, String frames) {
		// The limit -1 keeps trailing empty strings, so "hi," expects two frames with the second
		// blank.
		assertEquals(Arrays.asList(frames.split(",", -1)), parse(text));
	}

	@Test
	void randomTextPicksAnOption() {
		// The pick is random, so only membership in the options is checked.
		assertTrue(Arrays.asList("x", "y").contains(parse("<randomtext>x|y</randomtext>").get(0)));
	}

	@Test
	void oddLengthTextScrolls() {
		// For three characters, shrinking goes from the full text to its middle character in one
		// step, and growing goes the other way.
		assertEquals(Arrays.asList("abc", "b"), new ShrinkingTextPlaceholder().resolve("abc", null, null));
		assertEquals(Arrays.asList("b", "abc"), new GrowingTextPlaceholder().resolve("abc", null, null));
	}

	@Test
	void effectsWithoutArgumentsKeepTheirText() {
		// With an empty argument map, TextWrapper pads abc to 16 characters: 6 spaces before it
		// and 7 after.
		assertEquals(Arrays.asList("      abc       "), new TextWrapper().resolve("abc", new HashMap<String, String>(), null));
		assertEquals(Arrays.asList("ab"), new RepeatedLines().resolve("ab", new HashMap<String, String>(), null));
	}

	@Test
	void animationsGoOnPastRemovedAndFinishedEntries() {
		// Repeated 20 times because the random order may or may not land on the first entry, and
		// every run must end in empty text.
		for (int run = 0; run < 20; run++) {
			// The random pick may be the first entry just as a finished one is removed
			RenderContext random = animation(animation(), new RenderContext(new ArrayList<String>()));
			random.setRandomOrder(true);
			// The first read moves the animation on; only the second read is asserted.
			random.getRelationalValue(null, null);
			assertEquals("", random.getRelationalValue(null, null));
		}
		// A finished nested animation gives no text (null)
		RenderContext finished = animation(new RenderContext(new ArrayList<String>()));
		// Index 1 puts this one-child animation past its only child, so it counts as finished.
		finished.setIndex(1);
		RenderContext outer = animation(finished, new RenderContext(new ArrayList<String>()));
		outer.getRelationalValue(null, null);
		assertEquals("", outer.getRelationalValue(null, null));
	}

	/** An animation that does not loop **/
	private static RenderContext animation(RenderContext... entries) {
		RenderContext animation = new RenderContext(new ArrayList<String>());
		animation.getChildren().addAll(Arrays.asList(entries));
		animation.setActive(false);
		return animation;
	}

	@Test
	void matchesOnlyRegisteredClosedTags() {
		// nosuch is unregistered and the last uppercase tag is never closed, so both stay as
		// written. Only the UpperCase pair becomes A.
		String text = "<nosuch>x</nosuch> <UpperCase>a</uppercase> <uppercase>b";
		assertEquals(Arrays.asList("<nosuch>x</nosuch> A <uppercase>b"), parse(text));
		// The one match is the UpperCase pair, the only tag both registered and closed.
		assertEquals(1, Placeholder.findPlaceholders(text).size());
		assertTrue(Placeholder.findPlaceholders("plain text").isEmpty());
	}

	@Test
	void resolvesInnerTagsFirst() {
		// The reversal runs before the upper case, giving BA. A nested tag of the same name is
		// resolved inside the outer one, giving ABC.
		assertEquals(Arrays.asList("BA"), parse("<uppercase><reversedtext>ab</reversedtext></uppercase>"));
		assertEquals(Arrays.asList("ABC"), parse("<uppercase>a<uppercase>b</uppercase>c</uppercase>"));
	}

	@Test
	void takesFramesOfEachTagInTurn() {
		String text = "<typewriter>ab</typewriter>-<blinkingtext>x</blinkingtext>";
		// Frames are combined index by index: typewriter a, ab with blinking x and blank give a-x
		// and ab-.
		assertEquals(Arrays.asList("a-x", "ab-"), parse(text));
		assertEquals(Arrays.asList("a-x"), Placeholder.parse(text, text, null, true));
	}

	@Test
	void readsQuotedArgumentsWithAnyKeyCase() {
		assertEquals(Arrays.asList("1 + 2"), parse("<join SEPARATOR=\" + \">1|2</join>"));
	}

	@Test
	void failingEffectKeepsItsText() {
		// abc cannot be rounded, so the tags are dropped and the inner text is kept, giving [abc].
		assertEquals(Arrays.asList("[abc]"), parse("[<rounding>abc</rounding>]"));
	}
}
