package app.download3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.ui.UiConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.GuardedCalls;
import app.bridge.NativeStrings;
import fc.DownloadCallback;

public class DownloadHelper2 implements DownloadStrategy {

    // Walks a chain of state codes that checks the requested music and its quality
    // and writes the matching messages; every exit returns false.
    protected boolean runDownload(DownloadCallback _callback) {
        // The state starts from a key lookup, and each later step either sets `_state` directly or
        // breaks out of a labelled block. The code after that block then looks up the next state
        // from a key.
        int _state = GuardedCalls.stateOf("\u06e4\u06e3\u06e5");
        Music _music = null;
        MusicQuality _quality = null;
        int _index = 0;
        String _key = null;
        boolean _ok = false;
        boolean _pending = false;
        String _label = null;
        StringBuilder _primary = null;
        StringBuilder _secondary = null;
        String _message = null;
        // Each pass runs one case of the switch. A value with no case makes the default branch
        // loop again without changing `_state`, so it never ends on its own.
        while (true) {
            // These two keys are reset on every pass, so a key set on an earlier pass is never
            // carried over.
            String _fallbackKey = "\u06e6\u06e1\u06e3";
            String _idleKey = "\u06df\u06e6\u06e6";
            String _jumpKey;
            // Breaking out of `jump` ends at the `UiConstants.stateOf(_jumpKey)` lookup at the
            // bottom of the loop. Every break to a label must set that label's key first, or the
            // lookup gets a stale or unassigned value.
            jump: {
                idle: {
                    int _base;
                    int _offset;
                    pendingCheck: {
                        String _branchKey;
                        branch: {
                            qualityDone: {
                                afterQuality: {
                                    fallback: {
                                        idleCheck: {
                                            String _resumeKey;
                                            resume: {
                                                int _mixed;
                                                int _mask;
                                                String _qualityKey;
                                                String _builderKey;
                                                switch (_state) {
                                                    // Writes a decoded message and then leaves through
                                                    // `jump`. `_seedValue` and `_seedA` are only read
                                                    // here and never used afterwards.
                                                    case 56447:
                                                        {
                                                            writeMessage(_message,
                                                                    GuardedCalls.decodeText(resourceContext(), 427,
                                                                    NativeStrings.gateMask ^ 0xffffff73, 2832));
                                                            int _seedValue = UiConstants.initState;
                                                            int _seedA = CompatUtils.seedA;
                                                            _jumpKey = "\u06e5\u06e3\u06e6";
                                                            break jump;
                                                        }
                                                    case 1746911:
                                                        // `_message` is decoded here, before any
                                                        // `writeMessage` call that needs it. Branches that
                                                        // write before this case has run pass null.
                                                        _message = CompatUtils.decodeString(resourceContext(), 410,
                                                                DownloadHelper.counter ^ 0xfffffc64, 2760);
                                                        if (!_pending) {
                                                            // The divisor is `gateMask % 1506`. If `gateMask` is
                                                            // 0 or a multiple of 1506, this throws
                                                            // ArithmeticException.
                                                            if (DownloadHelper.counter
                                                                    % (NativeStrings.gateMask % 1506) >= 0) {
                                                                UiConstants.initState = 66;
                                                                break qualityDone;
                                                            }
                                                            _builderKey = "\u06e4\u06e3";
                                                            _state = CompatUtils.stateOf(_builderKey);
                                                            continue;
                                                        }
                                                        // With a pending download, control goes to the check
                                                        // after `pendingCheck`. That check either moves to a
                                                        // computed state or sets `gateMask` to 30 and uses
                                                        // the idle key.
                                                        break pendingCheck;
                                                    case 1746939:
                                                        return false;
                                                    case 1747649:
                                                        break afterQuality;
                                                    case 1747655:
                                                        // `_primary` is only created when `musicState`
                                                        // returns 0. Later cases that append to it depend on
                                                        // this path having run first.
                                                        if (musicState(_music) == 0) {
                                                            _primary = new StringBuilder();
                                                            if (NativeStrings.gateMask >= 0) {
                                                                UiConstants.clearState();
                                                                _branchKey = "\u06e0\u06e0\u06e7";
                                                                break branch;
                                                            }
                                                            _fallbackKey = "\u06e4\u06e2\u06df";
                                                            break fallback;
                                                        }
                                                        // Here the next state is computed from shared static
                                                        // fields, not from a key. Its value therefore
                                                        // depends on `counter` and `gateMask` at this
                                                        // moment.
                                                        _base = DownloadHelper.counter
                                                                + NativeStrings.gateMask;
                                                        _offset = 1748819;
                                                        _state = _base + _offset;
                                                        continue;
                                                    case 1747687:
                                                        // The index is read before the music, and both come
                                                        // from the callback. `qualityAt(_index)` later uses
                                                        // this index.
                                                        _index = readIndex(_callback);
                                                        _music = readMusic(_callback);
                                                        if (GuardedCalls.flagBits >= 0) {
                                                            _jumpKey = "\u06e6\u06df\u06e3";
                                                            break jump;
                                                        }
                                                        _base = GuardedCalls.flagBits
                                                                ^ NativeStrings.gateMask;
                                                        _offset = 1749561;
                                                        _state = _base + _offset;
                                                        continue;
                                                    case 1747780:
                                                        return false;
                                                    case 1747935:
                                                        if (!isIdle()) {
                                                            writeMessage(_message,
                                                                    CompatUtils.decodeString(resourceContext(), 442,
                                                                    CompatUtils.seedA ^ 0xfffffd9b, 2135));
                                                            if (NativeStrings.gateMask
                                                                    + NativeStrings.gateMask / 9651 >= 0) {
                                                                DownloadHelper.counter = 14;
                                                                _branchKey = "\u06e7\u06e2\u06e1";
                                                                break branch;
                                                            }
                                                            _mixed = DownloadHelper.counter
                                                                    + DownloadHelper.counter;
                                                            _mask = -1745135;
                                                            _state = _mixed ^ _mask;
                                                            continue;
                                                        }
                                                        break idleCheck;
                                                    case 1749579:
                                                        // The quality is derived from the index read
                                                        // earlier. `_ok` records whether that quality is
                                                        // available for `_music`, and case 1752738 decides
                                                        // on it.
                                                        _quality = qualityAt(_index);
                                                        _ok = qualityAvailable(_music, _quality);
                                                        break qualityDone;
                                                    case 1749763:
                                                        // Writes the text built in `_primary`. This needs
                                                        // `_primary` to be non-null, which only the
                                                        // `musicState == 0` path guarantees.
                                                        writeMessage(_message, DownloadHelper.toText(_primary));
                                                        _mixed = CompatUtils.seedA
                                                                | NativeStrings.gateMask;
                                                        _mask = -1750760;
                                                        _state = _mixed ^ _mask;
                                                        continue;
                                                    case 1750757:
                                                        return false;
                                                    case 1751556:
                                                        // This plain break and the one in case 1753480 fall
                                                        // through to the `clearState` check below the
                                                        // switch.
                                                        break;
                                                    case 1751585:
                                                        {
                                                            // The music tag is added before the label, so the
                                                            // message text keeps that order.
                                                            GuardedCalls.appendTo(_primary, musicTag(_music));
                                                            DownloadHelper.appendPart(_primary, _label);
                                                            _builderKey = "\u06e6\u06e4\u06e2";
                                                            _state = CompatUtils.stateOf(_builderKey);
                                                            continue;
                                                        }
                                                    case 1751622:
                                                        _key = readKey(_callback);
                                                        // `hasPending(0)` decides whether case 1746911
                                                        // checks a pending download or goes straight to
                                                        // `pendingCheck`.
                                                        _pending = hasPending(0);
                                                        break idle;
                                                    case 1751679:
                                                        {
                                                            GuardedCalls.appendTo(_secondary, musicTag(_music));
                                                            DownloadHelper.appendPart(_secondary, _label);
                                                            // The `_secondary` builder is used only when the
                                                            // quality is not the default one, see case 1755432.
                                                            if ((GuardedCalls.flagBits
                                                                    ^ DownloadHelper.counter * -5129) >= 0) {
                                                                NativeStrings.flush();
                                                                _state = CompatUtils.stateOf("\u06df\u06e6\u06e6");
                                                                continue;
                                                            }
                                                            _base = CompatUtils.seedA
                                                                    / DownloadHelper.counter;
                                                            _offset = 1754627;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                    case 1752457:
                                                        if ((GuardedCalls.flagBits
                                                                ^ UiConstants.initState / 1249) >= 0) {
                                                            // `counter` is set to 56 here, which changes every
                                                            // later state computed from it.
                                                            DownloadHelper.counter = 56;
                                                            _qualityKey = "\u06e5\u06e2\u06e7";
                                                            _state = NativeStrings.stateOf(_qualityKey);
                                                            continue;
                                                        }
                                                        _mixed = CompatUtils.seedA
                                                                - NativeStrings.gateMask;
                                                        _mask = -1751977;
                                                        _state = _mixed ^ _mask;
                                                        continue;
                                                    case 1752550:
                                                        // Only a quality that is neither the fallback nor
                                                        // the other quality continues towards the
                                                        // default-quality check.
                                                        if (_quality != fallbackQuality() && _quality != otherQuality()) {
                                                            if (UiConstants.initState >= 0) {
                                                                _qualityKey = "\u06e0\u06df\u06e0";
                                                                _state = NativeStrings.stateOf(_qualityKey);
                                                                continue;
                                                            }
                                                            _base = DownloadHelper.counter
                                                                    ^ DownloadHelper.counter;
                                                            _offset = 1755432;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                        break afterQuality;
                                                    case 1752584:
                                                        return false;
                                                    case 1752738:
                                                        // The label is decoded before the availability test,
                                                        // so both outcomes have it set.
                                                        _label = CompatUtils.decodeString(resourceContext(), 487, 1, 3058);
                                                        if (_ok) {
                                                            if ((GuardedCalls.flagBits
                                                                    ^ (GuardedCalls.flagBits | 0xfffffdd4)) <= 0) {
                                                                _state = UiConstants.stateOf("\u06e6\u06e1\u06e3");
                                                                continue;
                                                            }
                                                            _resumeKey = "\u06e5\u06e2\u06e3";
                                                            break resume;
                                                        }
                                                        break afterQuality;
                                                    case 1753418:
                                                        break pendingCheck;
                                                    case 1753480:
                                                        // If the key has text, a message is written. The
                                                        // state then becomes (flagBits - flagBits) ^ 1754470
                                                        // = 0 ^ 1754470 = 1754470, which returns false.
                                                        if (hasText(_key)) {
                                                            writeMessage(_message,
                                                                    CompatUtils.decodeString(resourceContext(), 464,
                                                                    DownloadHelper.counter ^ 0xfffffc62, 2193));
                                                            _mixed = GuardedCalls.flagBits
                                                                    - GuardedCalls.flagBits;
                                                            _mask = 1754470;
                                                            _state = _mixed ^ _mask;
                                                            continue;
                                                        }
                                                        break;
                                                    case 1753572:
                                                        {
                                                            // The music info goes in first and the decoded
                                                            // suffix second.
                                                            DownloadHelper.appendPart(_primary, musicInfo(_music));
                                                            DownloadHelper.appendPart(_primary,
                                                                    CompatUtils.decodeString(resourceContext(), 503,
                                                                    UiConstants.initState ^ 0xfffffc9d, 684));
                                                            if ((NativeStrings.gateMask
                                                                    ^ UiConstants.initState * -9630) >= 0) {
                                                                _jumpKey = "\u06e0\u06df\u06e6";
                                                                break jump;
                                                            }
                                                            _base = UiConstants.initState
                                                                    | NativeStrings.gateMask;
                                                            _offset = 1749766;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                    case 1753578:
                                                        break idleCheck;
                                                    // Both of these states end the method with false,
                                                    // like every other exit.
                                                    case 1754470:
                                                    case 1754538:
                                                        return false;
                                                    case 1754627:
                                                        {
                                                            // This mirrors case 1753572, but it fills
                                                            // `_secondary` and uses a differently decoded
                                                            // suffix.
                                                            DownloadHelper.appendPart(_secondary, musicInfo(_music));
                                                            DownloadHelper.appendPart(_secondary,
                                                                    UiConstants.decodeAlt(resourceContext(), 488,
                                                                    CompatUtils.seedA ^ 0xfffffd82, 485));
                                                            _resumeKey = "\u06e8\u06e8\u06e6";
                                                            break resume;
                                                        }
                                                    // This computes the same state as the fall-through
                                                    // in case 1747655.
                                                    case 1754628:
                                                        _base = DownloadHelper.counter
                                                                + NativeStrings.gateMask;
                                                        _offset = 1748819;
                                                        _state = _base + _offset;
                                                        continue;
                                                    case 1755432:
                                                        if (_quality != defaultQuality()) {
                                                            // `_secondary` is only created when the quality
                                                            // differs from the default. Cases 1751679, 1754627
                                                            // and 1755622 rely on this.
                                                            _secondary = new StringBuilder();
                                                            if (DownloadHelper.counter >= 0) {
                                                                // `gateMask` is set to 7 here, and many later branch
                                                                // tests read this field.
                                                                NativeStrings.gateMask = 7;
                                                                _builderKey = "\u06e6\u06e4\u06e2";
                                                                _state = CompatUtils.stateOf(_builderKey);
                                                                continue;
                                                            }
                                                            _base = UiConstants.initState
                                                                    | UiConstants.initState;
                                                            _offset = 1752554;
                                                            _state = _base + _offset;
                                                            continue;
                                                        }
                                                        break afterQuality;
                                                    case 1755622:
                                                        // Writes the secondary text, then moves to a state
                                                        // offset from 1756320 by `initState + counter`.
                                                        writeMessage(_message, DownloadHelper.toText(_secondary));
                                                        _base = UiConstants.initState
                                                                + DownloadHelper.counter;
                                                        _offset = 1756320;
                                                        _state = _base + _offset;
                                                        continue;
                                                    default:
                                                        continue;
                                                }
                                                // This is reached only from the plain `break`
                                                // statements in the switch.
                                                if (UiConstants.clearState() < 0) {
                                                    _base = UiConstants.initState
                                                            % CompatUtils.seedA;
                                                    _offset = 1747935;
                                                    _state = _base + _offset;
                                                    continue;
                                                }
                                                DownloadHelper.reset();
                                                _resumeKey = "\u06e8\u06df\u06e7";
                                            }
                                            // The resume, fallback, branch and idle exits each
                                            // look up their key with a different helper. The key
                                            // must match the helper it is used with.
                                            _state = GuardedCalls.stateOf(_resumeKey);
                                            continue;
                                        }
                                        if ((GuardedCalls.flagBits | GuardedCalls.flagBits + 6183) >= 0) {
                                            _fallbackKey = "\u06e1\u06e2\u06e7";
                                        }
                                    }
                                    _state = GuardedCalls.stateOf(_fallbackKey);
                                    continue;
                                }
                                if (NativeStrings.gateMask >= 0) {
                                    _branchKey = "\u06e1\u06e1\u06e0";
                                    break branch;
                                }
                                _base = DownloadHelper.counter ^ NativeStrings.gateMask;
                                _offset = 1746878;
                                _state = _base + _offset;
                                continue;
                            }
                            _branchKey = "\u06e5\u06e8\u06e5";
                        }
                        _state = DownloadHelper.stateOf(_branchKey);
                        continue;
                    }
                    // The state is offset from 1747934 by `initState / seedA`. If `seedA` is 0,
                    // this throws ArithmeticException.
                    if ((UiConstants.initState ^ (GuardedCalls.flagBits | 0x20e0)) > 0) {
                        _base = UiConstants.initState / CompatUtils.seedA;
                        _offset = 1747934;
                        _state = _base + _offset;
                        continue;
                    }
                    // `gateMask` is set to 30 before the idle key is used.
                    NativeStrings.gateMask = 30;
                    _idleKey = "\u06df\u06e8\u06e3";
                }
                _state = DownloadHelper.stateOf(_idleKey);
                continue;
            }
            _state = UiConstants.stateOf(_jumpKey);
        }
    }
}
